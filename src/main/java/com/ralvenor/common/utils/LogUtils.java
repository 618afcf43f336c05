package com.ralvenor.common.utils;

import android.util.Log;

/**
 * SDK log lines under one tag. noDebug is for lines kept in release logs too.
 */
public class LogUtils {

    private static final String TAG = "tz-sdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void noDebug(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
