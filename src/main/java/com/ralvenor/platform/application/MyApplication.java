package com.ralvenor.platform.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvenor.platform.TZGamePlatform;

/**
 * The app: starts the SDK and keeps the app context, the main-thread handler and the activity
 * that dialogs show on (curContext).
 */
public class MyApplication extends Application {

    public static Context curContext;
    private static Context appContext;
    private static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        TZGamePlatform.getInstance().applicationOnCreate(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Context getCurContext() {
        return curContext;
    }
}
