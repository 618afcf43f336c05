/*
 * Channel side of the aggregated SDK. applicationOnCreate picks the channel implementation once
 * and keeps it in channel, which every later call uses. init first logs and fetches the aggregated
 * config. Only when that succeeds and no forced update is pending does it hand the game's listener
 * to the channel, wrapped in GameSdk.ProxyGameGlobalListener. pay places its order with the
 * aggregated server. The three role calls report to that server and then go on to the channel.
 * Lifecycle calls and the remaining calls pass straight through to the channel.
 */
package com.ralvenor.juhesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.juhesdk.GamePayCallback;
import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.juhesdk.RoleInfoCallback;
import com.ralvenor.common.juhesdk.base.config.LogAction;
import com.ralvenor.common.juhesdk.base.http.api.TzJhHttpManager;
import com.ralvenor.common.juhesdk.dialog.ApkUpdateDialog;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.common.OpenCustomerService;
import com.ralvenor.common.juhesdk.module.common.OpenWJX;
import com.ralvenor.common.juhesdk.module.init.InitHandler;
import com.ralvenor.common.juhesdk.module.init.model.InitModel;
import com.ralvenor.common.juhesdk.module.pay.model.JuhePayModel;
import com.ralvenor.common.utils.ChannelUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.juhesdk.callback.JhSdkGlobalListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the aggregated SDK plug-in, called by the host's GameSdk through reflection. It loads
 * the aggregated config, starts the channel named in tzsdk/SDKMulti_config and places orders and
 * role reports with the aggregated server; the channel's results come back through
 * GameSdk.ProxyGameGlobalListener.
 */
public class JuheSdk {

    /**
     * Null until applicationOnCreate runs, or if ChannelUtils finds no channel for this app. Only
     * applicationOnCreate, init and onCreate check for null.
     */
    private ChannelApi channel;

    private JuheSdk() {
    }

    public static JuheSdk getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void applicationOnCreate(Context context) {
        // Must run before init, because init reports "channel not config" when this step leaves
        // channel null.
        channel = ChannelUtils.getChannelApi(context);
        if (channel != null) {
            channel.applicationOnCreate(context);
        }
    }

    /**
     * Loads the aggregated config, then starts the channel; a failure reaches the listener as 0.
     */
    public void init(final Activity activity, final HashMap<String, Object> initArgs, final JhSdkGlobalListener listener) {
        // The init log is sent before the config request, whatever that request's outcome.
        TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_INIT, "");
        new InitModel(new HashMap<String, String>(), new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData responseData) {
                InitHandler.handleInitRsp(responseData, new TzCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // A forced update shows the update dialog and stops here, so the listener
                        // gets no init result at all.
                        if (Global.getInstance().isMustUpdate()) {
                            new ApkUpdateDialog(activity, Global.getInstance().getMustUpdateMsg(), Global.getInstance().getMustUpdateUrl()).show();
                            return;
                        }
                        if (channel == null) {
                            listener.onInitResult(0, "channel not config");
                            return;
                        }
                        channel.init(activity, initArgs, new GameSdk.ProxyGameGlobalListener(listener));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A failure from InitHandler and a failed config request both reach the
                        // game as init result 0, each with its own message.
                        listener.onInitResult(0, msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onInitResult(0, msg);
            }
        }).executeTask();
    }

    public void login(Activity activity) {
        TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_LOGIN, "");
        // Like the other channel calls below apart from onCreate, this needs a channel from
        // applicationOnCreate, because channel is used here without a null check.
        channel.login(activity);
    }

    public void logout(Activity activity) {
        channel.logout(activity);
    }

    /**
     * Places the aggregated order for the game's pay info (JSON); GamePayCallback hands it on to
     * the channel's pay.
     */
    public void pay(Activity activity, String payInfo) {
        TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_PAY, "");
        GamePayCallback callback = new GamePayCallback(GameSdk.getInstance(), activity);
        HashMap<String, String> params = new HashMap<>();
        try {
            // Each top-level key becomes a string parameter through optString, so {"amount":6}
            // gives amount="6" and a nested object becomes its JSON text.
            JSONObject order = new JSONObject(payInfo);
            Iterator<String> keys = order.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, order.optString(key));
            }
        } catch (JSONException e) {
            // Invalid JSON fails the payment with -1 and the parser's message, and no order is
            // placed.
            callback.onFail(-1, e.getMessage());
            return;
        }
        // These are put after the game's keys, so they always replace any user_id or token in
        // payInfo.
        params.put("user_id", Global.getInstance().getUserID());
        params.put("token", Global.getInstance().getToken());
        new JuhePayModel(params, callback).executeTask();
    }

    /**
     * Data whose "type" is openCustomer or openWJX opens that page; anything else is the channel's.
     */
    public void tzEvent(String data) {
        Activity activity = GameSdk.getInstance().getActivity();
        try {
            // optString gives "" when type is missing, which matches neither page, so the data
            // goes to the channel.
            String type = new JSONObject(data).optString("type");
            if ("openCustomer".equals(type)) {
                OpenCustomerService.getInstance().gotoWebView(activity, data);
                return;
            }
            if ("openWJX".equals(type)) {
                OpenWJX.getInstance().gotoWebView(activity, data);
                return;
            }
        } catch (JSONException e) {
            // Data that is not a JSON object is only logged and is then still handed to the
            // channel.
            LogUtils.d("tzEvent for the channel: " + data);
        }
        channel.tzEvent(data);
    }

    public String getValue(String key) {
        return channel.getValue(key);
    }

    public String getYxCfg() {
        return Global.getInstance().getYxConfig();
    }

    public void createRole(Map<String, Object> data) {
        // Each role call reports to the aggregated server first, then forwards the same map to the
        // channel.
        uploadRoleInfo("createRole", data);
        channel.createRole(data);
    }

    public void enterGame(Map<String, Object> data) {
        uploadRoleInfo("enterGame", data);
        channel.enterGame(data);
    }

    public void roleUpGrade(Map<String, Object> data) {
        uploadRoleInfo("roleUpGrade", data);
        channel.roleUpGrade(data);
    }

    private void uploadRoleInfo(String action, Map<String, Object> data) {
        HashMap<String, String> params = new HashMap<>();
        // Values become text through String.valueOf, so a null value is sent as "null" and the
        // number 30 as "30".
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Set after the copy, so it overrides any "action" entry in data.
        params.put("action", action);
        TzJhHttpManager.getInstance().uploadRoleInfo(GameSdk.getInstance().getAppContext(), params, new RoleInfoCallback(GameSdk.getInstance(), action));
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The only lifecycle call guarded against a missing channel.
        if (channel != null) {
            channel.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        channel.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static class LazyHolder {
        private static final JuheSdk INSTANCE = new JuheSdk();
    }
}
