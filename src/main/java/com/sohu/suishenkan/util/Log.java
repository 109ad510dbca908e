/*
 * Wraps android.util.Log with one minimum level read from ConfigurationFactory when the class is
 * first used. Each method logs only when that level is at or below the Android priority of the
 * call (VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6), so a configured ERROR keeps only e calls. A
 * null message is replaced by a fixed placeholder before it is passed on.
 */
package com.sohu.suishenkan.util;

import com.sohu.suishenkan.config.ConfigurationFactory;

/**
 * 集中Log管理，方便控制其级别
 */
public class Log {
    /**
     * Fixed at class initialization; a later change to the configuration is not seen by this
     * class.
     */
    private static final int loglvel;
    static {
        // If reading the configuration throws here, class initialization fails and every later
        // call into Log fails too.
        loglvel = ConfigurationFactory.getConfiguration().getLogLevel();
    }

    public static void i(final String TAG, String e){
        if (loglvel <= android.util.Log.INFO) {
            // Callers such as HttpDownloader pass e.getMessage(), which can be null, so the
            // placeholder makes sure a line is still written.
            if( e == null){
                android.util.Log.i(TAG, "e.getMessage() is null");
            } else {
                android.util.Log.i(TAG, e);
            }
        }
    }

    public static void e(final String TAG, String e){
        if (loglvel <= android.util.Log.ERROR) {
            if( e == null){
                android.util.Log.e(TAG, "e.getMessage() is null");
            } else {
                android.util.Log.e(TAG, e);
            }
        }
    }

    /**
     * The Throwable overloads use the same level gate and hand tr to Android, which adds its stack
     * trace to the entry.
     */
    public static void e(final String TAG, String e, Throwable tr){
        if (loglvel <= android.util.Log.ERROR) {
            if( e == null){
                android.util.Log.e(TAG, "e.getMessage() is null", tr);
            } else {
                android.util.Log.e(TAG, e, tr);
            }
        }
    }
    public static void d(final String TAG, String e){
        if (loglvel <= android.util.Log.DEBUG) {
            if( e == null){
                android.util.Log.d(TAG, "e.getMessage() is null");
            } else {
                android.util.Log.d(TAG, e);
            }
        }
    }

    public static void w(final String TAG, String e){
        if (loglvel <= android.util.Log.WARN) {
            if( e == null){
                android.util.Log.w(TAG, "e.getMessage() is null");
            } else {
                android.util.Log.w(TAG, e);
            }
        }
    }

    public static void w(final String TAG, String e, Throwable tr){
        if (loglvel <= android.util.Log.WARN) {
            if( e == null){
                android.util.Log.w(TAG, "e.getMessage() is null", tr);
            } else {
                android.util.Log.w(TAG, e, tr);
            }
        }
    }

    public static void v(final String TAG, String e){
        // VERBOSE is the lowest Android priority, so v writes only when the configured level is
        // VERBOSE or lower, for example 2 but not 3.
        if (loglvel <= android.util.Log.VERBOSE) {
            if( e == null){
                android.util.Log.v(TAG, "e.getMessage() is null");
            } else {
                android.util.Log.v(TAG, e);
            }
        }
    }

    public static void v(final String TAG, String e, Throwable tr){
        if (loglvel <= android.util.Log.VERBOSE) {
            if( e == null){
                android.util.Log.v(TAG, "e.getMessage() is null", tr);
            } else {
                android.util.Log.v(TAG, e, tr);
            }
        }
    }

}
