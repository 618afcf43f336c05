/*
 * Facade that the game and its activity call. Each SDK entry point forwards to the GameSdk
 * singleton, and the user id and token are read from Global. applicationOnCreate must run first,
 * from the Application: it stores the application context that getAppContext returns, which
 * LayoutUtil falls back on for a null context, and it starts GameSdk. Activity lifecycle and
 * result callbacks are passed on one to one.
 */
package com.ralvenor.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.juhesdk.module.Global;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK facade the game calls: every call goes to the aggregated SDK (juhe GameSdk).
 */
public class TZGamePlatform {

    /**
     * Null until applicationOnCreate runs. Once set, it is the application context.
     */
    private Context appContext;

    private TZGamePlatform() {
    }

    public static TZGamePlatform getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void applicationOnCreate(Context context) {
        // getApplicationContext keeps this long-lived singleton from holding on to an activity,
        // even when an activity is passed in.
        appContext = context.getApplicationContext();
        GameSdk.getInstance().applicationOnCreate(appContext);
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The logged-in aggregated user's id, null before login.
     */
    public String getUserId() {
        return Global.getInstance().getUserID();
    }

    public String getToken() {
        return Global.getInstance().getToken();
    }

    public void init(Activity activity, HashMap<String, Object> initParams, TZGameGlobalListener listener) {
        // Passes initParams and listener to GameSdk as given. This class keeps no reference to
        // either.
        GameSdk.getInstance().init(activity, initParams, listener);
    }

    public void login(Activity activity) {
        GameSdk.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        GameSdk.getInstance().logout(activity);
    }

    public void pay(Activity activity, String payInfo) {
        GameSdk.getInstance().pay(activity, payInfo);
    }

    /**
     * Role data maps go to GameSdk as given. This class neither copies nor checks them.
     */
    public void createRole(Map<String, Object> data) {
        GameSdk.getInstance().createRole(data);
    }

    public void enterGame(Map<String, Object> data) {
        GameSdk.getInstance().enterGame(data);
    }

    public void roleUpGrade(Map<String, Object> data) {
        GameSdk.getInstance().roleUpGrade(data);
    }

    public void tzEvent(String data) {
        GameSdk.getInstance().tzEvent(data);
    }

    public String getYxCfg() {
        return GameSdk.getInstance().getYxCfg();
    }

    public boolean hasExitGameDialog() {
        return GameSdk.getInstance().hasExitGameDialog();
    }

    public void showExitGameDialog(Activity activity) {
        GameSdk.getInstance().showExitGameDialog(activity);
    }

    /**
     * From here down, each activity callback is passed to GameSdk unchanged, in the order the
     * activity delivers it.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        GameSdk.getInstance().onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        GameSdk.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        GameSdk.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        GameSdk.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        GameSdk.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        GameSdk.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        GameSdk.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        GameSdk.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GameSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Holder class: the JVM creates INSTANCE once, on the first getInstance call, under
     * class-initialization locking.
     */
    private static class LazyHolder {
        private static final TZGamePlatform INSTANCE = new TZGamePlatform();
    }
}
