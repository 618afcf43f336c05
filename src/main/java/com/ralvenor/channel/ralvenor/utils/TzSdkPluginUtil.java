/*
 * Bridges to the SDK plugin named by GameSdk.SDK_PLUGIN_NAME by calling methods of
 * com.ralvenor.sdk.TzExpose through ReflectionUtil.invoke, always with a null target and a
 * parameter-type array that matches the argument array. Each wrapper handles one operation, such
 * as login caching, one-click login state, agreement links, remote config, OAID or account checks.
 * Boolean results fall back to false when the call yields null. String results are passed through
 * unchanged, so callers must handle null themselves.
 */
package com.ralvenor.channel.ralvenor.utils;

import android.app.Activity;
import android.content.Context;

import com.ralvenor.channel.ralvenor.GameSdk;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.ReflectionUtil;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

public class TzSdkPluginUtil {



    /**
     * Sends a log record for the given interface type, with an empty string as the third argument.
     */
    public static void sdkLog(Context context, int interfaceType) {
        ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "sdkLog",
                new Class<?>[]{Context.class, int.class, String.class},
                new Object[]{context, interfaceType, ""});
    }
    //缓存登录信息到本地
    public static boolean cacheLoginData(HashMap<String, String> map, ResponseData responseData) {

        // Uses the platform's application context rather than one supplied by the caller, and
        // forwards the response's sdk and data fields. A null result is reported as false.
        Boolean result = (Boolean) ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "cacheLoginData",
                new Class<?>[]{Context.class, HashMap.class, String.class, String.class},
                new Object[]{TZGamePlatform.getInstance().getAppContext(), map, responseData.getSdk(), responseData.getData()});
        return result != null && result;
    }

    //获取用户运营商一键登录信息
    public static void getUserInfo(Activity activity, ResponseData responseData) {
        // Passes only the response's data string, together with the activity, to the plugin's
        // one-click login user-info lookup.
        ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "getUserInfoForAliOauthLogin",
                new Class<?>[]{Activity.class, String.class},
                new Object[]{activity, responseData.getData()});
    }

    public static boolean isOpenAliOauth() {
        // The target method takes no parameters, so both the type array and the argument array are
        // null.
        Boolean result = (Boolean)ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "isFastLoginStatus",
                null, null);
        return result == null ? false : result;
    }

    public static boolean getAliOauthInit(Context context) {
        Boolean result = (Boolean)ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "getAliOauthInit",
                new Class<?>[]{Context.class},
                new Object[]{context});
        return result == null ? false : result;
    }

    public static void setAliOauthInit(Context context, boolean isAliOauthInit) {
        ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "setAliOauthInit",
                new Class<?>[]{Context.class, boolean.class},
                new Object[]{context, isAliOauthInit});
    }

    public static String getRegister_agreement_url() {
        // Returns whatever the call yields, cast to String; a null result stays null.
        return (String)ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "getRegister_agreement_url",
                null, null);
    }

    public static String getPrivacy_agreement_url() {
        return (String)ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "getPrivacy_agreement_url",
                null, null);
    }

    public static String getChild_agreement_url() {
        return (String)ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "getChild_agreement_url",
                null, null);
    }

    //获取远程配置
    public static String getAllConfig() {
        // The remote config comes back as a raw string, and parsing is left to the caller.
        return (String)ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "getAllConfig",
                null, null);
    }

    //设置oaid
    public static void setOaid(Context context, String oaid) {
        ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "setOaid",
                new Class<?>[]{Context.class, String.class},
                new Object[]{context, oaid});
    }

    public static String getOaid(Context context) {
        return (String)ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "getOaid",
                new Class<?>[]{Context.class},
                new Object[]{context});
    }

    //设置tokenId
    public static void setYdToken(String tokenId) {
        ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose", "setYdToken",
                new Class<?>[]{String.class},
                new Object[]{tokenId});
    }

    //判断是否已有账号
    public static boolean hasAccount(Context context) {
        Object hasAccount = ReflectionUtil.invoke(GameSdk.SDK_PLUGIN_NAME, null,
                "com.ralvenor.sdk.TzExpose",
                "hasAccount",
                new Class<?>[]{Context.class},
                new Object[]{context});
        // The result is unboxed through a cast, so a non-null value that is not a Boolean throws
        // ClassCastException; null maps to false.
        return hasAccount != null ? (boolean) hasAccount : false;
    }
}
