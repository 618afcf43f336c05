/*
 * Static helpers for the auth page: dp and pixel conversion by display density, the real screen
 * size in pixels, the app's version code and a manifest meta-data lookup, with fallback values
 * when a lookup fails.
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralvenor.common.utils.LogUtils;

public class AppUtils {
    /**
     * dp转换为px
     */
    public static int dp2px(Context context, float dpValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception ignored) {
            return (int) dpValue;
        }
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px. If the
        // density cannot be read, the dp value is returned unchanged.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转换为dp
     */
    public static int px2dp(Context context, float pxValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        // Same rounding in reverse: 1080 px at density 3 gives 360 + 0.5, truncated to 360 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // With no window service the metrics keep their defaults, so the result is 0; real metrics
        // cover the whole display, system bars included.
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics.widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics.heightPixels;
    }


    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package lookup fails.
            return 0;
        }
    }

    public static String getMetaInfo(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing metaData bundle throws and yields an empty string; a key absent from an
            // existing bundle comes back as the text null from String.valueOf.
            Object value = appInfo.metaData.get(key);
            String result = String.valueOf(value);
            LogUtils.noDebug(key + " : " + result);
            return result;
        } catch (Exception e) {
            LogUtils.noDebug("GameId meta-data not found: " + e.getMessage());
        }
        return "";
    }
}
