/*
 * Static helpers for the SDK: they read config values from properties and JSON files in the app's
 * assets, check connectivity, make random strings, mask long digit runs in text and say how long
 * ago a time was. Every config read turns a missing file or key into an empty string rather than
 * an error, and logs the file name with the failure.
 */
package com.ralvenor.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvenor.common.base.config.SDKBaseConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtils {

    /**
     * Seven or more consecutive digits. maskNumbers leaves shorter numbers as they are.
     */
    private static final Pattern LONG_NUMBER = Pattern.compile("\\d{7,}");
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One shared SecureRandom picks each character of randomChar from the 62 letters and digits in
     * CHARS.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The SDK server's base URL, from SDKURL in tzsdk/SDKURL_config.ini.
     */
    public static String getSDKURL(Context context) {
        return getAssetsProperty(context, SDKBaseConstant.SDKURL_CONFIG, "SDKURL");
    }

    /**
     * A key=value entry of a properties file in the assets, or "" when either is missing.
     */
    static String getAssetsProperty(Context context, String fileName, String key) {
        // Stays empty if the file cannot be opened or read, so the lookup below falls back to "".
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.e(fileName + " : " + e.getMessage());
        }
        return properties.getProperty(key, "").trim();
    }

    /**
     * A value of a JSON file in the assets, or "" when either is missing.
     */
    public static String getConfigValue(Context context, String fileName, String key) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole file is buffered in memory first. optString also turns a number or boolean
            // value into its text.
            return new JSONObject(out.toString("UTF-8")).optString(key, "");
        } catch (IOException | JSONException e) {
            LogUtils.e(fileName + " : " + e.getMessage());
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String randomChar(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // A length of 0 gives "". A negative length makes the StringBuilder constructor throw.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Hides the middle of every run of seven or more digits, e.g. 13812345678 gives 138****5678.
     */
    public static String maskNumbers(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = LONG_NUMBER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String digits = matcher.group();
            StringBuilder masked = new StringBuilder(digits.substring(0, 3));
            // Keeps the first three and last four digits: the 8-digit run 12345678 becomes
            // 123*5678, while a 7-digit run keeps every digit.
            for (int i = 3; i < digits.length() - 4; i++) {
                masked.append('*');
            }
            masked.append(digits.substring(digits.length() - 4));
            // masked holds only digits and asterisks, so appendReplacement finds no $ or backslash
            // to interpret.
            matcher.appendReplacement(sb, masked.toString());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * How long ago a time in milliseconds was, e.g. 刚刚, 5分钟前, 3小时前, 2天前, or its date.
     */
    public static String friendlyTime(long time) {
        long diff = System.currentTimeMillis() - time;
        long minute = 60 * 1000L;
        // A time in the future gives a negative diff, so it also reads as 刚刚.
        if (diff < minute) {
            return "刚刚";
        }
        if (diff < 60 * minute) {
            // Integer division rounds down: a diff of 119 seconds shows 1分钟前.
            return diff / minute + "分钟前";
        }
        if (diff < 24 * 60 * minute) {
            // A diff of 90 minutes gives 90 / 60 = 1, so 1小时前.
            return diff / (60 * minute) + "小时前";
        }
        if (diff < 30 * 24 * 60 * minute) {
            return diff / (24 * 60 * minute) + "天前";
        }
        // From 30 days on, the date is shown in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
