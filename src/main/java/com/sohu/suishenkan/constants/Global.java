/*
 * Process-wide mutable state kept in public static fields, which any code can read and overwrite
 * without locking: the user, network state, screen size, device identifiers, settings, sync flags
 * and a bookmark list.
 */
package com.sohu.suishenkan.constants;

import com.sohu.suishenkan.db.model.ApkSetting;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.User;

import java.util.ArrayList;
import java.util.List;

public class Global {

    public static User user = null;
    // 现在网络状态
    public static NetworkState networkState = NetworkState.NONE;
    /**
     * Width and height stay 0 until assigned, so sizes derived from them before that also come out
     * 0.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static ApkSetting apkSetting = null;
    public static String mac = null;
    public static String imei = null;
    public static String imsi = null;
    public static String gid = null;
    public static boolean tokenUnExpired = true;
    public static boolean offLineDo = false;
    public static boolean dataChange = false;
    public static String verifyCredentials = null;
    /**
     * Created empty once, at class load, and shared by every caller.
     */
    public static List<Bookmark> bookmarkList = new ArrayList<Bookmark>();

}
