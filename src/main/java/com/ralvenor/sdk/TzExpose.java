/*
 * Static bridge for login plug-ins into the first-party channel SDK. It forwards logging,
 * login-data caching, agreement URLs, config and token values to the classes that hold them. It
 * keeps two device values, the OAID and the one-key pre-fetch flag, in SDK storage. Raw login data
 * from a plug-in is wrapped in a ResponseData built with 200 and an empty second argument before
 * LoginManager gets it.
 */
package com.ralvenor.sdk;

import android.app.Activity;
import android.content.Context;

import com.ralvenor.common.base.config.SDKBaseConstant;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.channel.TGlobal;
import com.ralvenor.common.channel.module.login.LoginManager;
import com.ralvenor.common.channel.utils.AccountUtils;

import java.util.HashMap;

/**
 * What the first-party channel's SDK plug-in offers its login plug-ins (called by reflection from
 * TzSdkPluginUtil); each call goes to the class that does it.
 */
public class TzExpose {

    /**
     * Preference key in SDKBaseConstant.TZ_PREFS for the one-key pre-fetch flag that is read and
     * written below.
     */
    private static final String ALI_OAUTH_INIT = "ALI_OAUTH_INIT";

    public static void sdkLog(Context context, int log, String ext) {
        TZHttpManager.getInstance().sdkLog(context, log, ext);
    }

    public static boolean cacheLoginData(Context context, HashMap<String, String> params, String sdk, String data) {
        // sdk becomes the fourth ResponseData argument. The boolean returned is LoginManager's own
        // result.
        return LoginManager.getInstance().cacheLoginData(context, params, new ResponseData(200, "", data, sdk));
    }

    public static void getUserInfoForAliOauthLogin(Activity activity, String data) {
        // Same wrapping as cacheLoginData, but with an empty fourth argument.
        LoginManager.getInstance().getUserInfo(activity, new ResponseData(200, "", data, ""));
    }

    public static boolean isFastLoginStatus() {
        return TGlobal.getInstance().isFastLoginStatus();
    }

    /**
     * Whether the last one-key login pre-fetch on this device worked; true until one fails.
     */
    public static boolean getAliOauthInit(Context context) {
        // Defaults to true, so a device with no stored value counts as working.
        return SDKDataConfig.getBooleanData(SDKBaseConstant.TZ_PREFS, context, ALI_OAUTH_INIT, true);
    }

    public static void setAliOauthInit(Context context, boolean isAliOauthInit) {
        SDKDataConfig.putBooleanData(SDKBaseConstant.TZ_PREFS, context, ALI_OAUTH_INIT, isAliOauthInit);
    }

    public static String getRegister_agreement_url() {
        return TGlobal.getInstance().getRegister_agreement_url();
    }

    public static String getPrivacy_agreement_url() {
        return TGlobal.getInstance().getPrivacy_agreement_url();
    }

    public static String getChild_agreement_url() {
        return TGlobal.getInstance().getChild_agreement_url();
    }

    public static String getAllConfig() {
        return TGlobal.getInstance().getAllConfig();
    }

    public static void setOaid(Context context, String oaid) {
        // SDKDataConfig stores the OAID, so getOaid returns the value last stored there.
        SDKDataConfig.setOaid(context, oaid);
    }

    public static String getOaid(Context context) {
        return SDKDataConfig.getOaid(context);
    }

    public static void setYdToken(String ydToken) {
        TGlobal.getInstance().setYdToken(ydToken);
    }

    public static boolean hasAccount(Context context) {
        return AccountUtils.haveAccount(context);
    }
}
