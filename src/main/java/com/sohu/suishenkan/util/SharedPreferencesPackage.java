/*
 * Persists reading preferences (view mode, light number, font size and the self-update switch)
 * under one key each in the private preferences file "suishenkan2.0" and reads them back with
 * defaults. Every getter and setter opens the file again by name, and setters write with commit,
 * which blocks until the change is stored. The public static fields are neither read nor written
 * by any method here.
 */
package com.sohu.suishenkan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.suishenkan.constants.SeeMode;
import com.sohu.suishenkan.constants.SelfUpdate;

public class SharedPreferencesPackage {
    public static String ReadMode="";
    public static float lightNum=0;
    public static String dayMode="day";
    public static String selfUpdate="";
    public static Integer frontSize=0;

    public static SeeMode getReadMode(Context context, SeeMode mode) {
        SharedPreferences setting = context.getSharedPreferences("suishenkan2.0", 0);
        String name = setting.getString("seeMode", null);
        // The stored name is compared with each SeeMode's getName, and an absent or unmatched name
        // returns the caller's mode.
        if (name != null) {
            for (SeeMode m : SeeMode.values()) {
                if (name.equals(m.getName())) {
                    return m;
                }
            }
        }
        return mode;
    }
    public static void setReadMode(Context context, SeeMode seeModel) {
        SharedPreferences setting = context.getSharedPreferences("suishenkan2.0", 0);
        if(setting != null){
            SharedPreferences.Editor editor = setting.edit();
            // seeModel must be non-null because getName is called on it.
            editor.putString("seeMode", seeModel.getName());
            editor.commit();
        }
    }
    public static Float getLightNum(Context context, Float defaultlightNum) {
        SharedPreferences setting = context.getSharedPreferences("suishenkan2.0", 0);
        // getFloat takes a primitive default, so a null defaultlightNum throws
        // NullPointerException on unboxing.
        Float lightNum = setting.getFloat("lightNum", defaultlightNum);
        return lightNum;
    }
    public static void setLightNum(Context context, Float defaultlightNum) {
        SharedPreferences setting = context.getSharedPreferences("suishenkan2.0", 0);
        if(setting != null){
            SharedPreferences.Editor editor = setting.edit();
            // A null argument throws the same way when unboxed for putFloat.
            editor.putFloat("lightNum", defaultlightNum);
            editor.commit();
        }
    }
    public static Integer getFrontSize(Context context, Integer defaultFrontSize) {
        SharedPreferences setting = context.getSharedPreferences("suishenkan2.0", 0);
        // As with the light number, a null defaultFrontSize fails when unboxed.
        Integer frontSize = setting.getInt("frontSize", defaultFrontSize);
        return frontSize;
    }
    public static void setFrontSize(Context context, Integer defaultFrontSize) {
        SharedPreferences setting = context.getSharedPreferences("suishenkan2.0", 0);
        if(setting != null){
            SharedPreferences.Editor editor = setting.edit();
            editor.putInt("frontSize", defaultFrontSize);
            editor.commit();
        }
    }
    public static SelfUpdate getSelfUpdate(Context context) {
        SharedPreferences setting = context.getSharedPreferences("suishenkan2.0", 0);
        // A missing key reads as "OFF"; valueOf matches enum constant names and throws
        // IllegalArgumentException for any other string, while setSelfUpdate stores getName(), so
        // a round trip depends on those two matching.
        String mString = setting.getString("selfUpdate", "OFF");
        SelfUpdate selfUpdate=SelfUpdate.valueOf(mString);
        return selfUpdate;
    }
    public static void setSelfUpdate(Context context, SelfUpdate defaultselfUpdate) {
        SharedPreferences setting = context.getSharedPreferences("suishenkan2.0", 0);
        if(setting != null){
            SharedPreferences.Editor editor = setting.edit();
            editor.putString("selfUpdate", defaultselfUpdate.getName());
            editor.commit();
        }
    }
    public static void saveResource(Context context) {
        SharedPreferences setting = context.getSharedPreferences("suishenkan2.0", 0);
        if(setting != null){
            SharedPreferences.Editor editor = setting.edit();
            // Commits an editor with no changes, so the stored values stay as they were.
            editor.commit();
        }
    }
    public static void setSaveResource(Context context) {
        // Only obtains the preferences object and discards it.
        context.getSharedPreferences("suishenkan2.0", 0);
    }
}
