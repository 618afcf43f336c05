/*
 * Runs one-tap phone-number login through the gateway auth SDK's PhoneNumberAuthHelper as a
 * process-wide singleton. init checks the feature switch, a stored init flag on Android 9 and
 * below, and the TZ_ALI_OAUTH_KEY metadata, then starts a pre-fetch whose callbacks set the static
 * initSuccess flag and store it. login must come after that pre-fetch succeeds: it collects the
 * agreement URLs, installs a fresh TokenResultListener, styles the page through BaseUIConfig and
 * requests the token. The listener turns SDK result codes into IALiLoginListener calls and closes
 * the auth page once a final result arrives.
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener;
import com.ralvenor.channel.ralvenor.utils.TzSdkPluginUtil;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.platform.utils.ToastUtils;

//阿里一键登录
public class AliOauthLoginPlugin {


    /**
     * Static and shared by every caller; only init, isInitSuccess and the pre-fetch callbacks
     * write it, and login refuses to start while it is false.
     */
    private static boolean initSuccess = false;
    /**
     * Replaced on each init and each login call; the token callbacks use whichever helper this
     * field holds when they fire.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;
    private BaseUIConfig mUIConfig;
    private Object globalCache;

    /**
     * The instance is built only when getInstance first touches this holder, and the JVM runs that
     * class initialization once even with concurrent callers.
     */
    private static class LazyHolder {
        private static final AliOauthLoginPlugin INSTANCE = new AliOauthLoginPlugin();
    }

    public static AliOauthLoginPlugin getInstance() {
        return LazyHolder.INSTANCE;
    }

    private AliOauthLoginPlugin() {
    }

    /**
     * Turning the feature switch off also clears the static flag, so later login calls fail with
     * -3 until init succeeds again.
     */
    public boolean isInitSuccess() {
        if (!TzSdkPluginUtil.isOpenAliOauth()) {
            initSuccess = false;
        }

        return initSuccess;
    }

    public void init(final Context activity) {

        if (!TzSdkPluginUtil.isOpenAliOauth()) {
            initSuccess = false;
            return;
        }
        // On API 28 and lower, init goes on only when the stored flag written by an earlier
        // pre-fetch is true; newer releases ignore the stored flag here.
        if (!TzSdkPluginUtil.getAliOauthInit(activity) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // 关闭
            initSuccess = false;
            return;
        }

        TzSdkPluginUtil.sdkLog(activity, 900);
        final String key = MetadataHelper.getMetadataByName(activity, "TZ_ALI_OAUTH_KEY");
        // Only whether the key is set is logged, never its value.
        LogUtils.d("ali-sdk--key:" + (TextUtils.isEmpty(key) ? "empty" : "set"));
        if (TextUtils.isEmpty(key)) {
            initSuccess = false;
            return;
        }

        // No token listener yet; login fetches the helper again with its own listener.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, null);

        if (mPhoneNumberAuthHelper == null) {
            initSuccess = false;
            return;
        }
        LogUtils.i("ali-sdk--开始预取号");
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo(key);
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
        // The pre-fetch result arrives later, so initSuccess stays false after init returns until
        // onTokenSuccess runs, and a login in between fails with -3. Both outcomes also store the
        // flag that the API 28 check reads on the next init.
        mPhoneNumberAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(final String vendor) {
                TzSdkPluginUtil.sdkLog(activity, 901);
                TzSdkPluginUtil.setAliOauthInit(activity, true);
                initSuccess = true;
                LogUtils.i("ali-sdk--预取号成功：" + vendor);
            }

            @Override
            public void onTokenFailed(final String vendor, final String ret) {
                TzSdkPluginUtil.sdkLog(activity, 902);
                TzSdkPluginUtil.setAliOauthInit(activity, false);
                initSuccess = false;
                LogUtils.i("ali-sdk--预取号失败：" + vendor);
            }
        });
    }

    /**
     * Precondition: context must be an Activity, since BaseUIConfig.init casts it, and the
     * pre-fetch from init must already have succeeded; otherwise the listener gets onFail(-3) and
     * no page opens.
     */
    public void login(final Context context, final IALiLoginListener listener) {

        if (!initSuccess) {
            listener.onFail(-3, "一键登录初始化失败");
            return;
        }

        // Agreement links passed through BaseUIConfig.init to the page configuration.
        Bundle config = new Bundle();
        config.putString("register_agreement_url", TzSdkPluginUtil.getRegister_agreement_url());
        config.putString("privacy_agreement_url", TzSdkPluginUtil.getPrivacy_agreement_url());
        config.putString("child_agreement_url", TzSdkPluginUtil.getChild_agreement_url());

        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String msg) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(msg);

                    // Code 600001 only logs and reports, leaving the page and the listener in
                    // place; 600000 carries the token; any other code is reported as onFail(-3).
                    if ("600001".equals(tokenRet.getCode())) {
                        //success
                        TzSdkPluginUtil.sdkLog(context, 903);
                        LogUtils.i("ali-sdk--唤起授权页成功：" + msg);
                    } else if ("600000".equals(tokenRet.getCode())) {
                        LogUtils.i("ali-sdk--获取token成功");

                        // Success bundle: an empty carrier, the token from the SDK and the fixed
                        // ext marker ali_fast_login.
                        Bundle bundle = new Bundle();
                        bundle.putString("carrier", "");
                        bundle.putString("token", tokenRet.getToken());
                        bundle.putString("ext", "ali_fast_login");

                        // The caller is told first; then loading is hidden, and the listener is
                        // detached before the page is closed.
                        listener.onSuccess(bundle);
                        //强制隐藏loading（非强制自跳转页面也需要使用）
                        mPhoneNumberAuthHelper.hideLoginLoading();
                        //清空监听回调
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        mPhoneNumberAuthHelper.quitLoginPage();
                    } else {
                        TzSdkPluginUtil.sdkLog(context, 904);
                        listener.onFail(-3, "唤起授权页失败");
                        // 关闭授权页
                        mPhoneNumberAuthHelper.hideLoginLoading();
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        mPhoneNumberAuthHelper.quitLoginPage();
                    }
                } catch (Exception e) {
                    TzSdkPluginUtil.sdkLog(context, 904);
                    listener.onFail(-3, "唤起授权页失败");

                    // 关闭授权页
                    mPhoneNumberAuthHelper.hideLoginLoading();
                    mPhoneNumberAuthHelper.setAuthListener(null);
                    mPhoneNumberAuthHelper.quitLoginPage();
                }
            }

            @Override
            public void onTokenFailed(final String msg) {
                LogUtils.i("ali-sdk--获取token失败：" + msg);
                //隐藏登录加载载框
                mPhoneNumberAuthHelper.hideLoginLoading();
                // Code mapping: 700000 gives onFail(-3), 700001 gives onCancel, and every other
                // code gives onFail(-6); the listed codes pass an empty message, while an unlisted
                // code gets a fallback message.
                try {
                    TokenRet tokenRet = TokenRet.fromJson(msg);
                    if ("700000".equals(tokenRet.getCode())) {
                        LogUtils.i("ali-sdk--获取token失败：" + msg);
                        listener.onFail(-3, "获取token失败");
                    } else if ("700001".equals(tokenRet.getCode())) {
                        LogUtils.i("ali-sdk--一键登录失败切换到其他登录方式：" + msg);
                        listener.onCancel();
                    } else if ("600006".equals(tokenRet.getCode())) {
                        LogUtils.i("ali-sdk--一键登录失败：" + msg);
                        listener.onFail(-6, "");
                    } else if ("600008".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else if ("600002".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else if ("600004".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else if ("600007".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else if ("600009".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else if ("600010".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else if ("600013".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else if ("600014".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else if ("当前号码已被运营商管控，暂时无法使用该功能，请尝试其他方式".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else if ("600005".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else if ("600012".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else if ("600017".equals(tokenRet.getCode())) {
                        listener.onFail(-6, "");
                    } else {
                        LogUtils.i("ali-sdk--一键登录失败：" + msg);
                        listener.onFail(-6, "一键登录失败，切换到其他登录方式");
                    }

                } catch (Exception ex) {

                    // A parse failure also shows a toast before reporting onFail(-6).
                    ToastUtils.showToast(context,"一键登录失败，请获取验证码登录[1015]", true);

                    listener.onFail(-6, "一键登录失败，切换到其他登录方式");
                }
                // 关闭授权页
                mPhoneNumberAuthHelper.quitLoginPage();
                mPhoneNumberAuthHelper.setAuthListener(null);
            }

        };

        // Fetched again with this call's listener; the page styling must be applied before
        // getLoginToken opens the page.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);
        mUIConfig = BaseUIConfig.init((Activity) context, mPhoneNumberAuthHelper, null, config);
        mUIConfig.configAuthPage();

        mPhoneNumberAuthHelper.prohibitUseUtdid();
        mPhoneNumberAuthHelper.setAuthPageUseDayLight(false);
        mPhoneNumberAuthHelper.closeAuthPageReturnBack(true);
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        mPhoneNumberAuthHelper.keepAllPageHideNavigationBar();
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);

        // Asynchronous: the result comes later through mTokenResultListener, so the log below runs
        // as soon as the request starts.
        mPhoneNumberAuthHelper.getLoginToken(context, 5000);
        LogUtils.i("ali-sdk--调用一键登录：");
    }
}
