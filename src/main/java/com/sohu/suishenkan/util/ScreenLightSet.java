/*
 * Reads and changes screen brightness at two levels: the system settings (the brightness mode and
 * SCREEN_BRIGHTNESS, a 0–255 value) through Settings.System and a ContentResolver, and the current
 * window only, through WindowManager.LayoutParams.screenBrightness as a 0–1 fraction. The
 * window-level methods and the Context readers cast their Context to Activity, so they must be
 * given an Activity. The no-argument setBrightness takes its value from Global.apkSetting; the
 * other overload takes it from the caller.
 */
package com.sohu.suishenkan.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.sohu.suishenkan.constants.Global;

public class ScreenLightSet {

    /**
     * 判断系统亮度模式是否是自动调节
     * @param aContentResolver
     * @return
     */
    public static boolean isAutoBrightness(ContentResolver aContentResolver) {

        // When the mode setting is missing the exception is caught and false is returned, so the
        // device is reported as manual.
        boolean automicBrightness = false;
        try {
            automicBrightness = Settings.System.getInt(aContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return automicBrightness;

    }

    /**
     * 获取屏幕亮度值
     *
     * @return float
     */
    public static float getScreenBrightness(Context context){
        float nowBrightnessValue=0;
        Activity a = (Activity)context;
        ContentResolver resolver = a.getContentResolver();
        try {
            // Reads the same key as SCREEN_BRIGHTNESS, so the result is the raw 0–255 value as a
            // float, not a 0–1 fraction; it stays 0 if the read fails.
            nowBrightnessValue = android.provider.Settings.System.getFloat(resolver,
                    "screen_brightness");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }


    /**
     * 获取当前系统亮度
     *
     * @param context
     * @return 返回系统亮度(0-255)
     */
    public static int getScreenBrightnessTow(Context context) {
        int value = 0;
        Activity a = (Activity)context;
        ContentResolver cr = a.getContentResolver();
        try {
            // A missing setting is ignored and 0 is returned.
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);

        } catch (Settings.SettingNotFoundException e) {
        }
        return value;
    }


    /*
         * 改变亮度
         */
    public static void setBrightness(Context context) {
        // Goes on only when the stored light number is non-null and not negative.
        if(Global.apkSetting.getLightNum()!=null&&(Global.apkSetting.getLightNum()==null||Global.apkSetting.getLightNum().intValue()>=0)) {
            Activity a = (Activity) context;
            WindowManager.LayoutParams lp = a.getWindow().getAttributes();
            // Scales the 0–255 setting to a fraction, for example 128 gives about 0.502.
            Float tmpFloat = Float.valueOf(Global.apkSetting.getLightNum().intValue()
                    / 255f) ;
            // Clamps the fraction: 10 gives about 0.039, which is below the lower bound and raised
            // to 0.05882353; 255 gives exactly 1f and is lowered to 254/255, about 0.996. Values
            // above 255 give more than 1, match no branch, and leave lp unchanged.
            if ((0.05882353f) <= tmpFloat && tmpFloat < (1f)) {
                lp.screenBrightness = tmpFloat;
            } else if ((0.05882353f) > tmpFloat && tmpFloat >= (0f)) {
                lp.screenBrightness = 0.05882353f;
            } else if (tmpFloat == 1f) {
                lp.screenBrightness = 254f / 255f;
            }
            a.getWindow().setAttributes(lp);
        }
    }

    /*
     * 改变亮度
     */
    public static void setBrightness(Context context, Integer mBrightness) {
        Activity a = (Activity)context;
        WindowManager.LayoutParams lp = a.getWindow().getAttributes();
        // Applies only values strictly between 0 and 1, so 0 and anything from 255 up leave the
        // window brightness as it was; the attributes are still written back.
        if(mBrightness!=null&&mBrightness.intValue()/255f>0&&mBrightness.intValue()/255f<1) {
            lp.screenBrightness = mBrightness.intValue()/255f;
        }
        a.getWindow().setAttributes(lp);
    }

    /**
     * 停止自动亮度调节  改为手动
     *
     * @param aContext
     */
    public static void stopAutoBrightness(Activity aContext) {
        // 0 is the manual value of SCREEN_BRIGHTNESS_MODE.
        Settings.System.putInt(aContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
    }

    /**
     * 开启亮度自动调节
     *
     * @param activity
     */
    public static void startAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);   //1为自动调节
    }

    /**
     * 保存亮度设置状态
     *
     * @param resolver
     * @param brightness
     */

    public static void saveBrightness(ContentResolver resolver, int brightness) {
        Uri uri = android.provider.Settings.System
                .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // Writes the system-wide value, then notifyChange tells observers registered on that
        // setting URI.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        // Let the system know the brightness changed.
        resolver.notifyChange(uri, null);
    }
}
