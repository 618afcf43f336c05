/*
 * Forwards logout, role events and Activity lifecycle callbacks to the class
 * com.ralvenor.juhesdk.JuheSdk inside the plugin named com.ralvenor.juhesdk, calling it by
 * reflection rather than linking to it when compiling. Every method passes the same plugin and
 * class names. It also passes the object returned by GameSdk.getInstance().getJuSdkPlugin() as the
 * receiver, the target method name, and parameter types that must match the plugin method's
 * declaration exactly. Return values are discarded. A missing plugin shows a toast, and a failed
 * lookup or call only prints a stack trace.
 */
package com.ralvenor.common.juhesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public class JuheSdkPluginUtil {
    public static void logout(Activity activity) {
        // The receiver is fetched again on every call, so whatever getJuSdkPlugin returns at that
        // moment is used. The Class array selects the overload that takes a single Activity.
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "logout", new Class[]{Activity.class}, new Object[]{activity});
    }

    public static void createRole(Map<String, Object> parames) {
        // getDeclaredMethod matches parameter classes exactly, so the plugin method must be
        // declared with java.util.Map itself. A method declared with HashMap would not be found.
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "createRole", new Class[]{Map.class}, new Object[]{parames});
    }

    public static void enterGame(Map<String, Object> parames) {
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "enterGame", new Class[]{Map.class}, new Object[]{parames});
    }

    public static void roleUpGrade(Map<String, Object> parames) {
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "roleUpGrade", new Class[]{Map.class}, new Object[]{parames});
    }

    public static void applicationOnCreate(Context application) {
        // The declared type is Context, so the plugin method must take Context and not Application
        // or Activity.
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "applicationOnCreate", new Class[]{Context.class}, new Object[]{application});
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "onCreate", new Class[]{Activity.class, Bundle.class}, new Object[]{activity, savedInstanceState});
    }

    public static void onStart(Activity activity) {
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "onStart", new Class[]{Activity.class}, new Object[]{activity});
    }

    public static void onRestart(Activity activity) {
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "onRestart", new Class[]{Activity.class}, new Object[]{activity});
    }

    public static void onResume(Activity activity) {
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "onResume", new Class[]{Activity.class},new Object[]{activity});
    }

    public static void onPause(Activity activity) {
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "onPause", new Class[]{Activity.class},new Object[]{activity});
    }

    public static void onStop(Activity activity) {
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "onStop", new Class[]{Activity.class},new Object[]{activity});
    }

    public static void onDestroy(Activity activity) {
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "onDestroy", new Class[]{Activity.class},new Object[]{activity});
    }

    public static void onNewIntent(Intent intent) {
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "onNewIntent", new Class[]{Intent.class}, new Object[]{intent});
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Integer.TYPE is the class of primitive int, so this matches a plugin method declared
        // with int parameters. The int arguments are autoboxed into the Object array and unboxed
        // again by Method.invoke.
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "onActivityResult", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, new Object[]{requestCode, resultCode, data});
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        // String[].class and int[].class match array parameters. Each array is passed as a single
        // element of the Object array rather than spread into it.
        ReflectionUtil.invoke("com.ralvenor.juhesdk", GameSdk.getInstance().getJuSdkPlugin(), "com.ralvenor.juhesdk.JuheSdk", "onRequestPermissionsResult", new Class[]{Integer.TYPE, String[].class,int[].class}, new Object[]{requestCode, permissions, grantResults});
    }
}
