/*
 * Implements ChannelApi as a process-wide singleton that forwards the SDK's main calls to manager
 * classes and reports results to the game. init stores the game's TZGameGlobalListener and hands
 * off to InitManager, login goes to LoginManager, pay turns an order JSON into a string map for
 * PayManager, and logout clears the session in TGlobal before notifying the listener. init must
 * run before logout, which calls the stored listener.
 */
package com.ralvenor.common.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.module.init.InitManager;
import com.ralvenor.common.channel.module.login.LoginManager;
import com.ralvenor.common.channel.module.pay.PayManager;
import com.ralvenor.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestGameSdk implements ChannelApi {

    /**
     * Static, so the listener set by init is shared by every caller and stays null until init
     * runs; a later init replaces it.
     */
    public static TZGameGlobalListener cacheGlobalListener;

    public TZGameGlobalListener getCacheGlobalListener() {
        return cacheGlobalListener;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, on the first getInstance call,
     * with no explicit locking.
     */
    private static class LazyHolder{
        private static final TestGameSdk INSTANCE = new TestGameSdk();
    }

    public static TestGameSdk getInstance(){
        return LazyHolder.INSTANCE;
    }

    private TestGameSdk() {

    }

    @Override
    public void init(Activity context, HashMap<String, Object> pros, TZGameGlobalListener listener) {
        // Stored before InitManager starts so that the callbacks below, which may fire later, read
        // a non-null listener.
        cacheGlobalListener = listener;
        InitManager.getInstance().init(context, pros, new TzCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Reports 1 with a fixed message on success and 0 with the manager's message on
                // failure; the failure code itself is not passed on.
                cacheGlobalListener.onInitResult(1,"init success");
            }

            @Override
            public void onFail(int code,String msg) {
                cacheGlobalListener.onInitResult(0,msg);
            }
        });
    }

    @Override
    public void login(Activity context) {
        LoginManager.getInstance().login(context);
    }

    @Override
    public void logout(Activity context) {
        // Resets exactly seven session fields; phone, role_id and the config strings keep their
        // values.
        TGlobal.getInstance().setUserID("");
        TGlobal.getInstance().setToken("");
        TGlobal.getInstance().setIsLogin(false);
        TGlobal.getInstance().setUserName("");
        TGlobal.getInstance().setRegSdkId(0);
        TGlobal.getInstance().setNick("");
        TGlobal.getInstance().setIsNew(0);
        // Throws NullPointerException if init has never set the listener.
        cacheGlobalListener.onLogOut();
    }

    @Override
    public void pay(Activity context, String orderJson) {
        try {
            // A string that is not valid JSON throws JSONException here; it is only logged, and no
            // pay dialog opens.
            JSONObject obj = new JSONObject(orderJson);
            HashMap<String,String> order = new HashMap<>();
            // optString returns the fallback "" for missing keys and turns non-string values into
            // text, so a price of 6 becomes "6"; every field reaches PayManager as a string.
            order.put("uid",obj.optString("uid",""));
            order.put("order_id",obj.optString("order_id",""));
            order.put("price",obj.optString("price",""));
            order.put("goods_id",obj.optString("goods_id",""));
            order.put("goods_desc",obj.optString("goods_desc",""));
            order.put("goods_name",obj.optString("goods_name",""));
            order.put("buy_num",obj.optString("buy_num",""));
            order.put("vip_level",obj.optString("vip_level",""));
            order.put("level",obj.optString("level",""));
            order.put("party_name",obj.optString("party_name",""));
            order.put("role_id",obj.optString("role_id",""));
            order.put("role_name",obj.optString("role_name",""));
            order.put("server_id",obj.optString("server_id",""));
            order.put("server_name",obj.optString("server_name",""));
            order.put("game_name",obj.optString("game_name",""));
            order.put("extra",obj.optString("extra",""));
            order.put("sign",obj.optString("sign",""));
            order.put("fv",obj.optString("fv",""));
            order.put("onlineSecond",obj.optString("onlineSecond",""));
            order.put("notifyUrl",obj.optString("notifyUrl",""));

            PayManager.getInstance().showPayDialog(context, order);
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Role and login reports are accepted and ignored.
     */
    @Override
    public void createRole(Map<String, Object> pros) {

    }

    @Override
    public void reportLoginResult(String loginResult) {

    }

    @Override
    public void roleUpGrade(Map<String, Object> pros) {

    }

    /**
     * Lifecycle callbacks are no-ops in this channel.
     */
    @Override
    public void applicationOnCreate(Context context) {

    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onResume(Activity context) {

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onStop(Activity context) {

    }

    /**
     * Always reports false; showExitGameDialog below does nothing anyway.
     */
    @Override
    public boolean hasExitGameDialog() {
        return false;
    }

    @Override
    public void showExitGameDialog(Activity context) {

    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns an empty string for every key.
     */
    @Override
    public String getValue(String key) {
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int permissionCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void openCustomerService(String uid) {

    }

    @Override
    public void enterGame(Map<String,Object> pros) {

    }

    @Override
    public void tzEvent(String eventName) {

    }

}
