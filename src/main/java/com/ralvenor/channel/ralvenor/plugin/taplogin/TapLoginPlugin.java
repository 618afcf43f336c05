/*
 * Wraps TapTap SDK login in a lazily created singleton. init starts the SDK only when the
 * TZ_TAP_LOGIN_ENABLE metadata equals "1", using the client id and token from the same metadata.
 * login and getTapAccount each turn an account's access token into a JSON string with the fields
 * kid, token_type, mac_key and mac_algorithm. login reports asynchronously through a TzCallback:
 * -1 for SDK or JSON errors and -2 for a user cancel.
 */
package com.ralvenor.channel.ralvenor.plugin.taplogin;

import android.app.Activity;
import android.content.Context;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.ralvenor.channel.ralvenor.utils.MetadataUtils;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TapLoginPlugin {

    private TapLoginPlugin() {
    }

    /**
     * JVM class initialisation creates INSTANCE once, on the first getInstance call, without
     * explicit locking.
     */
    private static class LazyHolder {
        private static final TapLoginPlugin INSTANCE = new TapLoginPlugin();
    }

    public static TapLoginPlugin getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void init(Context ctx) {
        String enable = MetadataUtils.getMetaInfo(ctx, "TZ_TAP_LOGIN_ENABLE");
        // Any value other than "1", null included, returns early and leaves the SDK uninitialised.
        if (!"1".equals(enable)) {
            return;
        }
        String clientId = MetadataUtils.getMetaInfo(ctx, "TZ_TAP_CLIENT_ID");
        String clientToken = MetadataUtils.getMetaInfo(ctx, "TZ_TAP_CLIENT_TOKEN");
        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(clientId, clientToken, 0);
        tapTapSdkOptions.setEnableLog(true); // 日志设置（可选）
        TapTapSdk.init(ctx, tapTapSdkOptions);

    }

    /**
     * Returns an empty string when no account is signed in or the JSON cannot be built, so callers
     * must treat "" as not logged in.
     */
    public String getTapAccount() {
        TapTapAccount loginData = TapTapLogin.getCurrentTapAccount();
        if (loginData != null) {
            AccessToken accessToken = loginData.getAccessToken();
            JSONObject tokenObj = new JSONObject();
            try {
                tokenObj.put("kid", accessToken.getKid());
                tokenObj.put("token_type", accessToken.getTokenType());
                tokenObj.put("mac_key", accessToken.getMacKey());
                tokenObj.put("mac_algorithm", accessToken.getMacAlgorithm());
                return tokenObj.toString();
            } catch (JSONException e) {
                LogUtils.e(e.getMessage());
            }
        }
        return "";
    }

    /**
     * Asks only for the public_profile scope. The result arrives later through the callback, never
     * as a return value.
     */
    public void login(Activity activity, TzCallback<String> callback) {
        TapTapLogin.loginWithScopes(activity, new String[]{"public_profile"},
                new TapTapCallback<TapTapAccount>() {
                    @Override
                    public void onSuccess(TapTapAccount result) {
                        AccessToken accessToken = result.getAccessToken();
                        JSONObject tokenObj = new JSONObject();
                        try {
                            tokenObj.put("kid", accessToken.getKid());
                            tokenObj.put("token_type", accessToken.getTokenType());
                            tokenObj.put("mac_key", accessToken.getMacKey());
                            tokenObj.put("mac_algorithm", accessToken.getMacAlgorithm());
                            callback.onSuccess(tokenObj.toString());
                        } catch (JSONException e) {
                            callback.onFail(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(TapTapException error) {
                        callback.onFail(-1, error.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        // A cancel uses -2 so that callers can tell it apart from failures, which
                        // use -1.
                        callback.onFail(-2, "login cancel");
                    }
                });
    }

    public void logout() {
        TapTapLogin.logout();
    }

}
