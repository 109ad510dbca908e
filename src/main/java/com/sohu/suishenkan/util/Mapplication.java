/*
 * Holds application-wide activity registries in three separate collections: activityList, which
 * exit and exitToLogin finish; globalActivity, whose insertion order drives getTopActivity and
 * which exitGlobal finishes; and a map from a string key to one activity. Callers must add and
 * remove activities themselves, because nothing here reacts to activity lifecycle events, so an
 * activity that is never removed stays referenced. All three belong to the single instance handed
 * out by getInstance.
 */
package com.sohu.suishenkan.util;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 封装LinkedList 继承于Application
 *
 * Activity 栈
 */
public class Mapplication extends Application {
    private List<Activity> activityList = new LinkedList<Activity>();
    private static Mapplication instance;
    private String TAG = "Mapplication";
    public HashMap<String,Activity> globalActivityhm = new HashMap<String,Activity>();
    private List<Activity> globalActivity  = new LinkedList<Activity>();

    private Mapplication(){
    }

    //实现全局唯一实例
    public static Mapplication getInstance(){
        // Created on the first call and the same object returned on every later call.
        if(instance == null){
            instance = new Mapplication();
        }
        return instance;
    }

    /**
     * Returns null when nothing was added or every added activity has been removed.
     */
    public Activity getTopActivity() {
        if(globalActivity.size()>0) {
            // add appends, so the last index is the most recently added activity still in the list.
            return globalActivity.get(globalActivity.size()-1);
        }
        else {
            return null;
        }

    }
    // add Activity
    public void addGlobalActivity(Activity activity) {
        globalActivity.add(activity);
    }

    public void removeGlobalActivity(Activity activity) {
        // List.remove drops only the first equal entry, so an activity added twice must be removed
        // twice.
        globalActivity.remove(activity);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public void addGlobalActivity(String type,Activity activity) {
        // A second put under the same type replaces the earlier activity; getGlobalActivity
        // returns null for a type never stored.
        globalActivityhm.put(type, activity);
    }

    public Activity getGlobalActivity(String type) {
        return globalActivityhm.get(type);
    }


    // 关闭每个Activity
    public void exit() {
        for (Activity activity : activityList) {
            Log.i(TAG,activity.getPackageName());
            Log.i(TAG,activity.toString());
            Log.i(TAG,activity.getClass().getName());
                if(activity!=null){
                    activity.finish();
                }
        }
        // Ends the process after finishing the activities, so no code after a call to exit runs.
        System.exit(0);
    }
    public void exitGlobal() {
        for (Activity activity : globalActivity) {
            Log.i(TAG,activity.getPackageName());
            Log.i(TAG,activity.toString());
            Log.i(TAG,activity.getClass().getName());
            if(activity!=null){
                activity.finish();
            }
        }
        System.exit(0);
    }
    /**
     * Finishes the same activities as exit but keeps the process alive; activityList is not
     * cleared, so the finished activities stay in it.
     */
    public void exitToLogin() {
        for (Activity activity : activityList) {
            Log.i(TAG,activity.getPackageName());
            Log.i(TAG,activity.toString());
            Log.i(TAG,activity.getClass().getName());
            if(activity!=null){
                activity.finish();
            }
        }
    }
}
