package com.ralvenor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's manifest meta-data: the SDK channel, the ad channel and named keys.
 */
public class MetadataHelper {

    public static String getChannelName(Context context) {
        return getMetadataByName(context, "TZ_CHANNEL_NAME");
    }

    /**
     * Never null: "" when no ad channel is set.
     */
    public static String getAdChannelName(Context context) {
        return getMetadataByName(context, "TZ_AD_CHANNEL");
    }

    /**
     * The value as text, or "" when the key is missing.
     */
    public static String getMetadataByName(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
