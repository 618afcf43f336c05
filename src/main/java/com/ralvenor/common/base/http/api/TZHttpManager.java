/*
 * Singleton that builds the SDK's backend requests and sends them through TZHttpClient. Event
 * logging and device reporting run asynchronously through postRequest. Order check, reorder and
 * game-auth callback go through syncPostRequest and return the ResponseData directly. Both paths
 * first check for a context and a network connection, then fill in default headers with the device
 * UUID, app ID and channel ID when the caller passes none. Request bodies go through
 * addCommonParams, which writes the device and app fields into the caller's own map. A
 * process-wide start-up ID ties together every event log sent while the process runs.
 */
package com.ralvenor.common.base.http.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.BaseHttpUtils;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.client.TZHttpClient;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MacAddressUtil;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.io.IOException;
import java.util.HashMap;

public class TZHttpManager {
    /**
     * Static and created lazily by the first sdkLog call, so every log event in one process shares
     * this value.
     */
    private static String startUpId = "";

    private TZHttpManager() {
    }

    public static TZHttpManager getInstance() {

        // LazyHolder's class initialization creates the instance on the first call and exactly
        // once.
        return LazyHolder.INSTANCE;
    }


    public void sdkLog(Context context, final int log, String ext) {
        sdkLog(context, log, ext, null);
    }

    public void sdkLog(Context context, final int log, String ext, HashMap<String, String> paras) {
        long current_time = System.currentTimeMillis();
        // The ID is a DeviceUtils.md5 hash of the current milliseconds, 7 random characters from
        // SDKUtils.randomChar, the package name, the app ID and the channel ID.
        if (TextUtils.isEmpty(startUpId))
            startUpId = DeviceUtils.md5("" + current_time + SDKUtils.randomChar(7) + context.getPackageName() + SDKDataConfig.getTzAppid(context) + SDKDataConfig.getTzChannelid(context));
        // Sends both resolutions of the same instant. For example, 12345678 ms gives click_time
        // "12345" and click_time_ms "12345678".
        String click_time_long = current_time / 1000 + "";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("button_id", "" + log);
        hashMap.put("click_time", click_time_long);
        hashMap.put("click_time_ms", current_time + "");
        hashMap.put("start_up_id", startUpId);
        hashMap.put("ext", ext);
        // No user or role is attached here, so both always go out as "0".
        hashMap.put("user_id", "0");
        hashMap.put("role_id", "0");

        hashMap.put("app_id", SDKDataConfig.getTzAppid(context));
        hashMap.put("channel_id", SDKDataConfig.getTzChannelid(context));
        hashMap.put("uuid", DeviceUtils.getUUID(context));
        hashMap.put("imei", DeviceUtils.getUUID(context));
        hashMap.put("platform", "android");
        hashMap.put("ad_id", "");
        hashMap.put("system", "");
        // paras is optional; only the two plugin-version keys are copied from it, and only when
        // they are non-empty.
        if (paras != null) {
            if (!TextUtils.isEmpty(paras.get("tianzongsdk_plugin_version"))) {
                hashMap.put("tianzongsdk_plugin_version", paras.get("tianzongsdk_plugin_version"));
            }

            String juhesdk_plugin_version = paras.get("juhesdk_plugin_version");
            if (!TextUtils.isEmpty(juhesdk_plugin_version)) {
                hashMap.put("juhesdk_plugin_version", juhesdk_plugin_version);
            }
        }

        // The outcome is only logged. A status other than 200 is logged with the event code, and
        // nothing is retried or reported to the caller.
        sdkLogRequest(context, hashMap, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int errCode, String msg) {
                LogUtils.noDebug("sdk log : fail:" + msg);
            }

            @Override
            public void onSuccess(ResponseData responseData) {
                if (responseData.getStatus() == 200) {
                    LogUtils.noDebug("sdk log : " + log);
                } else {
                    LogUtils.noDebug("sdk log : " + responseData.getStatus() + "：" + log);
                }
            }
        });
    }


    private void sdkLogRequest(Context mContext, HashMap<String, String> params, TZHttpClient.OpenCallBack callBack) {
        // Adds the common fields here, and the four-argument postRequest adds them again to the
        // same map with the same values.
        postRequest(mContext, SDKUtils.getSDKURL(mContext) + TZApiUrl.SDK_LOG, addCommonParams(mContext, params), callBack);
    }

    /**
     * Gathers device identifiers for the /log/tt endpoint: IMEI, Android ID, MAC, user agent,
     * model, brand, OS and app version, plus the stored OAID. The idfa, ip, oaid_two and yd_token
     * fields are sent empty.
     */
    public void ttRequest(Context mContext) {
        HashMap<String, String> map = new HashMap<>();
        //获取imei
        String imei = DeviceUtils.getIMEI(mContext);
        map.put("imei", imei);
        map.put("idfa", "");
        //获取androidid
        String androidId = DeviceUtils.getAndroidId(mContext);
        map.put("android_id", androidId);
        map.put("game_id", SDKDataConfig.getTzAppid(mContext));
        map.put("channel_id", SDKDataConfig.getTzChannelid(mContext));
        map.put("uuid", DeviceUtils.getUUID(mContext));
        //获取mac地址
        String mac = MacAddressUtil.getMAC(mContext);
        map.put("mac", mac);
        map.put("ip", "");
        //获取usergent
        String userAgent = System.getProperty("http.agent");
        map.put("ua", userAgent);
        map.put("phone_model", DeviceUtils.getModel());
        map.put("phone_brand", DeviceUtils.getBrand());
        map.put("phone_version", DeviceUtils.getOSversion());
        map.put("app_version_name", DeviceUtils.getVersionName(mContext));
        //0:android 1: ios
        map.put("os", String.valueOf(0));
        //获取oaid
        String oaid = SDKDataConfig.getOaid(mContext);
        map.put("oaid", oaid);
        map.put("oaid_two", "");
        map.put("yd_token", "");
        LogUtils.noDebug("tt : " + map.toString());
        // The four-argument postRequest adds the common fields on top of this map, so its keys
        // such as game_id, uuid and phone_model are replaced with the same values from
        // BaseHttpUtils.
        postRequest(mContext, SDKUtils.getSDKURL(mContext) + TZApiUrl.SDK_LOG_TT, map, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int errCode, String msg) {

            }

            @Override
            public void onSuccess(ResponseData responseData) {
                // A successful report is followed by an event log with button_id 986, whatever the
                // response status. A failure is ignored.
                TZHttpManager.getInstance().sdkLog(mContext, 986, "");
            }
        });
    }

    public ResponseData orderCheck(Context context, String pfOrderId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("pf_order_id", pfOrderId);
        // Passing null headers makes syncPostRequest use the default header set.
        return syncPostRequest(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_CHECK_ORDER, addCommonParams(context, hashMap), null);
    }

    /**
     * 补单
     */
    public ResponseData reOrder(Context context, HashMap<String, String> params) {
        return syncPostRequest(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_REORDER, addCommonParams(context, params), null);
    }

    /**
     * 游戏授权回调
     */
    public ResponseData gameAuthCallback(Context context, String extraJson, String userChoose) {
        HashMap<String, String> params = new HashMap<>();
        // dy_app_id is read from config.json via SDKUtils.getConfigValue. The user ID and token
        // come from the current TZGamePlatform state, so this call belongs after login.
        params.put("dy_app_id", SDKUtils.getConfigValue(context, "config.json", "app_id"));
        params.put("user_id", TZGamePlatform.getInstance().getUserId());
        params.put("token", TZGamePlatform.getInstance().getToken());
        params.put("extra_json", extraJson);
        params.put("user_choose", userChoose);

        return syncPostRequest(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_GAME_AUTH_CALLBACK, addCommonParams(context, params), null);
    }

    /**
     * Returns status -1 with a message, without sending, when the context is null or no network is
     * available. Otherwise it returns the result of TZHttpClient.syncPost as it is.
     */
    public ResponseData syncPostRequest(Context context, String url, HashMap<String, String> params, HashMap<String, String> headers) {
        if (context == null) {
            return new ResponseData(-1, "context为空", "", "");
        }
        if (!SDKUtils.isNetworkAvailable(context)) {
            return new ResponseData(-1, "当前无网络，请检查网络后重试！", "", "");
        }
        // Defaults apply only when headers is null. A non-null map is sent exactly as given, and
        // none of the default headers are merged into it.
        if (headers == null) {
            headers = new HashMap<>();
            headers.put("accept", "*/*");
            headers.put("connection", "Keep-Alive");
            headers.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            headers.put("uuid", DeviceUtils.getUUID(context));
            headers.put("app_id", SDKDataConfig.getTzAppid(context));
            headers.put("channel_id", SDKDataConfig.getTzChannelid(context));
        }
        return TZHttpClient.getInstance().syncPost(url, params, headers);
    }


    public void postRequest(Context mContext, String url, HashMap<String, String> params, final TZHttpClient.OpenCallBack callBack) {
        // Overload used for event and device logs: it adds the common fields and always uses the
        // default headers.
        postRequest(mContext, url, addCommonParams(mContext, params), null, callBack);
    }

    public void postRequest(Context mContext, String url, HashMap<String, String> params, HashMap<String, String> headers, final TZHttpClient.OpenCallBack callBack) {
        // A null context returns without calling callBack, so the caller gets neither onSuccess
        // nor onFail.
        if (mContext == null) {
            LogUtils.noDebug("context为空");
            return;
        }
        if (!SDKUtils.isNetworkAvailable(mContext)) {
            // Without a network, callBack.onFail is called at once with -100001 and nothing is
            // sent, so callBack must not be null.
            callBack.onFail(-100001, "当前无网络，请检查网络后重试！");
            return;
        }
        if (headers == null) {
            headers = new HashMap<>();
            headers.put("accept", "*/*");
            headers.put("connection", "Keep-Alive");
            headers.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            headers.put("uuid", DeviceUtils.getUUID(mContext));
            headers.put("app_id", SDKDataConfig.getTzAppid(mContext));
            headers.put("channel_id", SDKDataConfig.getTzChannelid(mContext));
        }
        // Wraps the caller's callback and forwards each result unchanged. Whichever thread
        // TZHttpClient delivers on is the thread the caller's callback runs on.
        TZHttpClient.getInstance().post(url, params, headers, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int errCode, String msg) {
                callBack.onFail(errCode, msg);
            }

            @Override
            public void onSuccess(ResponseData responseData) {
                callBack.onSuccess(responseData);
            }
        });

    }

    /**
     * Returns null if BaseHttpUtils.addCommonParams throws IOException. In that case callers pass
     * null on as the request body.
     */
    private HashMap<String, String> addCommonParams(Context mContext, HashMap<String, String> params) {
        HashMap<String, String> hashMap = null;
        try {
            hashMap = BaseHttpUtils.addCommonParams(mContext, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Holder class: Java initializes it only when getInstance first reads INSTANCE, which gives
     * lazy creation without locking.
     */
    private static class LazyHolder {
        private static final TZHttpManager INSTANCE = new TZHttpManager();
    }


}
