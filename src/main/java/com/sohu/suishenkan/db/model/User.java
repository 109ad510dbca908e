/*
 * Keeps one account's identity, access token and per-user settings: sync, push, image and storage
 * choices, network download choices, and which guide screens have been seen. It also turns these
 * into ContentValues for the database. The three-argument constructor serves a new login and fills
 * every setting with a default, while the no-argument constructor leaves all fields null to be
 * filled through setters. getContentValues then writes each non-null, non-blank field under its
 * Java field name, except id, TAG and lastSyncRecordNovel.
 */
package com.sohu.suishenkan.db.model;

import android.content.ContentValues;

import com.sohu.suishenkan.constants.DownloadNet;
import com.sohu.suishenkan.constants.GuideFlag;
import com.sohu.suishenkan.constants.ImageFlag;
import com.sohu.suishenkan.constants.LoginStatus;
import com.sohu.suishenkan.constants.PushFlag;
import com.sohu.suishenkan.constants.StoreType;
import com.sohu.suishenkan.constants.SyncFlag;
import com.sohu.suishenkan.constants.UserType;
import com.sohu.suishenkan.util.DateUtil;
import com.sohu.suishenkan.util.Log;

import java.lang.reflect.Field;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户信息类
 *
 */

public class User {
    private final static String TAG = "User";

    private Integer id;

    private String userId;
    private UserType userType;
    private String loginTime;
    private String accessToken;
    private Integer lastSyncRecord;
    private SyncFlag syncFlag;// 同步开关 ，
    private PushFlag pushFlag;// 推送开关
    private StoreType storeType;
    private LoginStatus loginStatus;
    private ImageFlag imageFlag;

    private GuideFlag indexGuide;
    private GuideFlag readListGuide;
    private GuideFlag readGuide;
    private GuideFlag categoryGuide;

    /**
     * getContentValues skips this field by name, so a value set here never reaches the map that
     * method builds.
     */
    private Integer lastSyncRecordNovel;
    private String refreshTime;

    private DownloadNet readlistload;
    private DownloadNet categoryload;
    private GuideFlag flowPrompt; // 流量提示

    /**
     * Leaves every field null, so getContentValues on such an instance returns an empty map
     * because null values are dropped.
     */
    public User() {

    }

    /**
     * Sets defaults for a new login: every guide and the flow prompt start UNUSED; sync, image and
     * both download networks start ALL; push is ON, storage ROM and login status NO. refreshTime
     * and lastSyncRecordNovel are not set and stay null.
     */
    public User(String userId, UserType userType, String accessToken) {
        this.userId = userId;
        this.userType = userType;
        this.accessToken = accessToken;

        this.syncFlag = SyncFlag.ALL;
        this.setIndexGuide(GuideFlag.UNUSED);
        this.setReadListGuide(GuideFlag.UNUSED);
        this.setReadGuide(GuideFlag.UNUSED);
        this.setCategoryGuide(GuideFlag.UNUSED);
        this.setFlowPrompt(GuideFlag.UNUSED);
        this.pushFlag = PushFlag.ON;
        this.imageFlag = ImageFlag.ALL;
        this.storeType = StoreType.ROM;
        this.loginStatus = LoginStatus.NO;
        // Login time is taken at construction and kept as the string DateUtil formats, not as a
        // Date.
        this.loginTime = DateUtil.formatDateTime(new Date());
        // Starts at -1 rather than null, so getContentValues includes it as "-1".
        this.lastSyncRecord = -1;
        this.setCategoryload(DownloadNet.ALL);
        this.setReadlistload(DownloadNet.ALL);
    }


    /**
     * Walks o's declared fields by reflection. Enum settings are stored as their toString text and
     * numbers as decimal strings. Any exception stops the loop and is logged, and the partly
     * filled map is still returned.
     */
    public static ContentValues getContentValues(Object o) {
        ContentValues value = new ContentValues();
        Field[] fields = o.getClass().getDeclaredFields();

        try {
            for(Field f : fields) {
                Object tmp = f.get(o);
                // Logs every field name, including the ones skipped below, under a tag that
                // differs from TAG.
                Log.i("user f.getName()", f.getName());

                if("id".equalsIgnoreCase(f.getName())) {// id忽略
                    continue;
                }
                if("TAG".equalsIgnoreCase(f.getName())) {// 忽略
                    continue;
                }
                if("lastSyncRecordNovel".equalsIgnoreCase(f
                        .getName())) {// 忽略
                    continue;
                }
                // Null and blank values are left out, so this map cannot clear a column; a setting
                // left null keeps whatever the row already holds.
                if((tmp != null) && !(StringUtils.isBlank(tmp.toString()))) {
                    value.put(f.getName(), tmp.toString());
                }
            }
        } catch(Exception e) {
            // An exception without a message gets a fixed fallback log line, so the failure is
            // still recorded.
            if(e != null && e.getMessage() != null) {
                Log.e(TAG, "getContentValues is error: " + e.getMessage());
            } else {
                Log.e(TAG, "回写user失败");
            }
        }
        return value;
    }

    /**
     * *****get set********
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }


    public Integer getLastSyncRecord() {
        return lastSyncRecord;
    }

    public void setLastSyncRecord(Integer lastSyncRecord) {
        this.lastSyncRecord = lastSyncRecord;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public PushFlag getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(PushFlag pushFlag) {
        this.pushFlag = pushFlag;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public SyncFlag getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(SyncFlag syncFlag) {
        this.syncFlag = syncFlag;
    }

    public ImageFlag getImageFlag() {
        return imageFlag;
    }

    public void setImageFlag(ImageFlag imageFlag) {
        this.imageFlag = imageFlag;
    }

    public StoreType getStoreType() {
        return storeType;
    }

    public void setStoreType(StoreType storeType) {
        this.storeType = storeType;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public GuideFlag getIndexGuide() {
        return indexGuide;
    }

    public void setIndexGuide(GuideFlag indexGuide) {
        this.indexGuide = indexGuide;
    }

    public GuideFlag getReadListGuide() {
        return readListGuide;
    }

    public void setReadListGuide(GuideFlag readListGuide) {
        this.readListGuide = readListGuide;
    }

    public GuideFlag getReadGuide() {
        return readGuide;
    }

    public void setReadGuide(GuideFlag readGuide) {
        this.readGuide = readGuide;
    }

    public GuideFlag getCategoryGuide() {
        return categoryGuide;
    }

    public void setCategoryGuide(GuideFlag categoryGuide) {
        this.categoryGuide = categoryGuide;
    }

    public DownloadNet getReadlistload() {
        return readlistload;
    }

    public void setReadlistload(DownloadNet readlistload) {
        this.readlistload = readlistload;
    }

    public DownloadNet getCategoryload() {
        return categoryload;
    }

    public void setCategoryload(DownloadNet categoryload) {
        this.categoryload = categoryload;
    }

    public GuideFlag getFlowPrompt() {
        return flowPrompt;
    }

    public void setFlowPrompt(GuideFlag flowPrompt) {
        this.flowPrompt = flowPrompt;
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    public Integer getLastSyncRecordNovel() {
        return lastSyncRecordNovel;
    }

    public void setLastSyncRecordNovel(Integer lastSyncRecordNovel) {
        this.lastSyncRecordNovel = lastSyncRecordNovel;
    }
}
