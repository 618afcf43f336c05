/*
 * Gathers device and app facts: a random id kept across launches, the Android ID, model, brand, OS
 * release and app version name, plus an MD5 helper. getAndroidId, getVersionName and md5 return an
 * empty string where their lookup fails.
 */
package com.ralvenor.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralvenor.common.base.config.SDKDataConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceUtils {

    /**
     * A device id made once and kept in the SDK's preferences.
     */
    public static synchronized String getUUID(Context context) {
        // The method is synchronized, so two first calls cannot each create and save a different
        // id.
        String uuid = SDKDataConfig.getTzUUID(context);
        if (TextUtils.isEmpty(uuid)) {
            // With the dashes removed, the id is 32 lowercase hex characters, and it lasts as long
            // as the SDK's preferences keep it.
            uuid = UUID.randomUUID().toString().replace("-", "");
            SDKDataConfig.setTzUUID(context, uuid);
        }
        return uuid;
    }

    /**
     * Apps may no longer read the IMEI, so this is always "".
     */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null; callers get empty text instead.
        return id == null ? "" : id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOSversion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        try {
            // Returns the app's versionName, which is null if the manifest sets none; a failed
            // lookup gives empty text.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two hex digits of its unsigned value, so 10 gives 0a
                // and -1 gives ff; the 16 digest bytes make 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
