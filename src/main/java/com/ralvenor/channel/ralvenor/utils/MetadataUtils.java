/*
 * Reads one value from the app's manifest meta-data and returns it as text with its first
 * character removed. It returns an empty string when the key is absent or when any step throws.
 */
package com.ralvenor.channel.ralvenor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralvenor.common.utils.LogUtils;

public class MetadataUtils {

    public static String getMetaInfo(Context context, String key) {
        String result = "";
        try {

            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData.get(key) == null) {
                return "";
            }
            result = String.valueOf(metaData.get(key));
            LogUtils.noDebug(key + " : " + result);
            // Drops the first character, so a stored text "x42" comes back as "42" and a
            // one-character value gives an empty string.
            result = result.substring(1);
        } catch (Exception e) {
            LogUtils.noDebug("GameId meta-data not found: " + e.getMessage());
            result = "";
        }
        return result;
    }

}
