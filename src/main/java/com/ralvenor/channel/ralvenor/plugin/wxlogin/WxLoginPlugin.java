/*
 * Wraps WeChat OpenSDK login in a singleton whose state is filled in over several calls. init
 * stores the context and registers an IWXAPI only when TZ_WX_APP_ID is set. login saves the
 * callback, fails at once with -1 if WeChat is not installed, and otherwise sends a
 * snsapi_userinfo auth request. onLoginResp passes the raw JSON reply to the saved callback.
 */
package com.ralvenor.channel.ralvenor.plugin.wxlogin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralvenor.channel.ralvenor.utils.AppUtils;
import com.ralvenor.channel.ralvenor.utils.MetadataUtils;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.LogUtils;

/**
 * 微信登录实现
 */
public class WxLoginPlugin {

    /**
     * Only the most recent login callback is kept, so a second login before the reply replaces the
     * first.
     */
    private TzCallback<String> wxLoginCallback;
    private IWXAPI api;
    private Context appCtx;

    private static class LazyHolder {
        private static final WxLoginPlugin INSTANCE = new WxLoginPlugin();
    }

    public static WxLoginPlugin getInstance() {
        return LazyHolder.INSTANCE;
    }

    public static boolean isWxInstall(Context ctx) {
        return AppUtils.isWxInstall(ctx);
    }

    public void init(Context ctx) {
        appCtx = ctx;
        String appId = MetadataUtils.getMetaInfo(ctx, "TZ_WX_APP_ID");
        LogUtils.d("wxAppId:" + appId);
        if (!TextUtils.isEmpty(appId)) {
            api = WXAPIFactory.createWXAPI(ctx, appId, true);
            api.registerApp(appId);
        }
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    public void login(TzCallback<String> callback) {
        // The callback is stored before the install check, so it is kept even when login fails
        // here.
        wxLoginCallback = callback;
        boolean wxInstall = AppUtils.isWxInstall(appCtx);
        if (!wxInstall) {
            callback.onFail(-1, "微信未安装");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public void onLoginResp(String jsonStr) {
        // Does nothing if login has never been called.
        if (wxLoginCallback != null) {
            wxLoginCallback.onSuccess(jsonStr);
        }
    }
}
