/*
 * Drives the first-party channel's login plug-ins and TzSdkPluginUtil under Robolectric against
 * the local SDK server. setUp resets the server and turns fast login on before each test, since
 * the Ali init depends on that flag. Every outcome lands as one string in the shared results list,
 * through aliListener or callback(name), so each test compares a whole list. The Ali helper's
 * listeners and state are public fields, which tests read or fire directly to play the SDK's side.
 * Network work finishes on other threads, so tests wait with await on the results list or on the
 * button ids the server has logged.
 */
package com.ralvenor.channel.ralvenor;

import static com.ralvenor.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.ralvenor.TestSupport;
import com.ralvenor.channel.ralvenor.model.ThirdLoginModel;
import com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener;
import com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AliOauthLoginPlugin;
import com.ralvenor.channel.ralvenor.plugin.taplogin.TapLoginPlugin;
import com.ralvenor.channel.ralvenor.plugin.wxlogin.WxLoginPlugin;
import com.ralvenor.channel.ralvenor.utils.MetadataUtils;
import com.ralvenor.channel.ralvenor.utils.TzSdkPluginUtil;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.TGlobal;
import com.ralvenor.common.channel.TestGameSdk;
import com.ralvenor.common.channel.module.init.InitManager;
import com.ralvenor.common.juhesdk.activity.ProtocolActivity;
import com.ralvenor.stub.server.SdkServer;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The first-party channel's login plug-ins and TzSdkPluginUtil, called as the channel's caller
 * calls them; the Ali and TapTap stand-ins are answered here.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPluginsTest {

    private SdkServer server;
    private Activity activity;
    /**
     * Holds one string per outcome in arrival order; tests clear it between steps so each
     * assertion sees only the newest calls.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Formats success as "ok token|carrier|ext" from the bundle, failure as "code msg" and cancel
     * as "cancel", so one list equality checks both the branch and its values.
     */
    private final IALiLoginListener aliListener = new IALiLoginListener() {
        @Override
        public void onSuccess(Bundle b) {
            results.add("ok " + b.getString("token") + "|" + b.getString("carrier") + "|" + b.getString("ext"));
        }

        @Override
        public void onFail(int error, String msg) {
            results.add(error + " " + msg);
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };

    /**
     * Fast login is switched on here because, as the first Ali test shows, init registers no
     * pre-login listener while it is off.
     */
    @Before
    public void setUp() {
        server = TestSupport.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGlobal.getInstance().setFastLoginStatus(true);
    }

    /**
     * Success is recorded as "name result" and failure as "name code msg", so for example a TapTap
     * cancel reads "tap -2 login cancel".
     */
    private <T> TzCallback<T> callback(String name) {
        return new TzCallback<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(name + " " + result);
            }

            @Override
            public void onFail(int code, String msg) {
                results.add(name + " " + code + " " + msg);
            }
        };
    }

    /** Runs the Ali init and answers its pre-fetch. */
    private PhoneNumberAuthHelper initAli(boolean prefetchOk) {
        // Clearing preLoginListener before init means a non-null listener afterwards can only have
        // come from this init.
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(activity, null);
        helper.preLoginListener = null;
        AliOauthLoginPlugin.getInstance().init(activity);
        if (prefetchOk) {
            helper.preLoginListener.onTokenSuccess("prefetched");
        } else {
            helper.preLoginListener.onTokenFailed("600011", "prefetch failed");
        }
        return helper;
    }

    /**
     * Checks that login fails with -3 and shows no page until the pre-fetch succeeds, then shows
     * the page and reports the token only for the code 600000.
     */
    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void aliLoginGivesTheTokenBundleOnlyAfterThePrefetchSucceeded() {
        AliOauthLoginPlugin ali = AliOauthLoginPlugin.getInstance();
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(activity, null);
        // With fast login off, init must leave the listener null, which the next assertion proves.
        TGlobal.getInstance().setFastLoginStatus(false);
        helper.preLoginListener = null;
        ali.init(activity);
        assertNull(helper.preLoginListener);
        TGlobal.getInstance().setFastLoginStatus(true);

        initAli(false);
        assertEquals("ali-oauth-key", helper.authSDKInfo);
        assertFalse(TzSdkPluginUtil.getAliOauthInit(activity));
        ali.login(activity, aliListener);
        assertEquals(List.of("-3 一键登录初始化失败"), results);
        assertFalse(helper.loginPageShown);

        // Answering the same pre-fetch listener later turns getAliOauthInit true, so the init
        // state follows the latest pre-fetch answer.
        helper.preLoginListener.onTokenSuccess("prefetched");
        assertTrue(TzSdkPluginUtil.getAliOauthInit(activity));
        results.clear();
        TGlobal.getInstance().setRegister_agreement_url("http://127.0.0.1/register.html");
        ali.login(activity, aliListener);
        assertTrue(helper.loginPageShown);
        assertEquals("http://127.0.0.1/register.html", helper.authUIConfig.appPrivacyOneUrl);
        // These offsets depend on the screen size set by the qualifiers annotation; changing that
        // annotation changes the expected numbers.
        assertEquals(53, helper.authUIConfig.dialogOffsetX);
        assertEquals(240, helper.authUIConfig.dialogOffsetY);
        // A success callback carrying 600001 adds nothing to results, so the listener keeps
        // waiting for the token.
        helper.tokenResultListener.onTokenSuccess("{\"code\":\"600001\"}");
        assertTrue(results.isEmpty());
        helper.tokenResultListener.onTokenSuccess("{\"code\":\"600000\",\"token\":\"tk-1\"}");
        assertEquals(List.of("ok tk-1||ali_fast_login"), results);
        assertFalse(helper.loginPageShown);
        // The button logs are sent asynchronously, so they are awaited on the server instead of
        // being asserted at once.
        await(() -> server.loggedButtonIds().containsAll(List.of(900, 901, 902, 903)));

        // isInitSuccess turns false once fast login is off, even though the pre-fetch had
        // succeeded.
        TGlobal.getInstance().setFastLoginStatus(false);
        assertFalse(ali.isInitSuccess());
    }

    @Test
    public void aliFailureCodesMapAsTheCodeSays() {
        PhoneNumberAuthHelper helper = initAli(true);
        // Each row pairs a raw failure payload with the one results entry it must produce; 600008
        // yields an empty message, and text that is not JSON is handled like 600011.
        String[][] cases = {
                {"{\"code\":\"700000\"}", "-3 获取token失败"},
                {"{\"code\":\"700001\"}", "cancel"},
                {"{\"code\":\"600008\"}", "-6 "},
                {"{\"code\":\"600011\"}", "-6 一键登录失败，切换到其他登录方式"},
                {"not json", "-6 一键登录失败，切换到其他登录方式"}};
        for (String[] c : cases) {
            results.clear();
            // The page is reopened before each failure, so every row starts from a shown page and
            // the closed-page check applies to each.
            AliOauthLoginPlugin.getInstance().login(activity, aliListener);
            helper.tokenResultListener.onTokenFailed(c[0]);
            assertEquals(c[0], List.of(c[1]), results);
            assertFalse(helper.loginPageShown);
        }
        // Toasts are posted to the main looper, so it is idled before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一键登录失败，请获取验证码登录[1015]", ShadowToast.getTextOfLatestToast());

        results.clear();
        AliOauthLoginPlugin.getInstance().login(activity, aliListener);
        // A success callback carrying 600002 is still reported through onFail with -3.
        helper.tokenResultListener.onTokenSuccess("{\"code\":\"600002\"}");
        assertEquals(List.of("-3 唤起授权页失败"), results);
    }

    /**
     * Checks that the checkbox click warns only when unchecked, that a protocol click opens
     * ProtocolActivity only when it carries a url, and that three other codes close the page.
     */
    @Test
    public void authPageClicksWarnCloseAndOpenTheProtocolPage() {
        PhoneNumberAuthHelper helper = initAli(true);
        AliOauthLoginPlugin.getInstance().login(activity, aliListener);
        AuthUIControlClickListener clicks = helper.uiClickListener;

        clicks.onClick("700002", activity, "{\"isChecked\":true}");
        clicks.onClick("700002", activity, "{\"isChecked\":false}");
        shadowOf(Looper.getMainLooper()).idle();
        // The count is 1 because the click with isChecked true showed no toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请阅读并同意相关协议和政策条款[1001]", ShadowToast.getTextOfLatestToast());

        clicks.onClick("700004", activity, "{\"name\":\"《用户协议》\"}");
        // A protocol click with a name but no url starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        clicks.onClick("700004", activity, "{\"name\":\"《用户协议》\",\"url\":\"http://127.0.0.1/register.html\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, ProtocolActivity.class), intent.getComponent());
        assertEquals("http://127.0.0.1/register.html", intent.getStringExtra("url"));
        assertEquals("《用户协议》", intent.getStringExtra("title"));

        for (String code : new String[]{"700000", "700010", "700011"}) {
            // getLoginToken shows the page again before each code, so each code is tested on its
            // own against an open page.
            helper.getLoginToken(activity, 5000);
            clicks.onClick(code, activity, null);
            assertFalse(code, helper.loginPageShown);
        }
    }

    @Test
    public void tapLoginGivesTheTokenJsonOrItsErrors() throws Exception {
        TapLoginPlugin tap = TapLoginPlugin.getInstance();
        // Clearing the options first means the values read next can only have been set by init.
        TapTapSdk.options = null;
        tap.init(activity);
        assertEquals("tap-client-id", TapTapSdk.options.getClientId());
        assertEquals("tap-client-token", TapTapSdk.options.getClientToken());

        tap.login(activity, callback("tap"));
        assertArrayEquals(new String[]{"public_profile"}, TapTapLogin.pendingScopes);
        // Firing the callback that login handed to TapTapLogin plays the SDK's answer, with the
        // access token's four fields going into the JSON.
        TapTapLogin.pendingCallback.onSuccess(new TapTapAccount(new AccessToken("kid-1", "mac", "key-1", "hmac-sha-1")));
        // The "tap " prefix added by callback is cut off so the rest parses as the token JSON.
        JSONObject token = new JSONObject(results.get(0).substring("tap ".length()));
        assertEquals("kid-1", token.getString("kid"));
        assertEquals("mac", token.getString("token_type"));
        assertEquals("key-1", token.getString("mac_key"));
        assertEquals("hmac-sha-1", token.getString("mac_algorithm"));
        // getTapAccount returns the same JSON text that the callback received, until logout turns
        // it into an empty string.
        assertEquals(token.toString(), tap.getTapAccount());
        tap.logout();
        assertEquals("", tap.getTapAccount());

        tap.login(activity, callback("tap"));
        TapTapLogin.pendingCallback.onFail(new TapTapException("network down"));
        tap.login(activity, callback("tap"));
        TapTapLogin.pendingCallback.onCancel();
        // subList(1, 3) skips the success entry at index 0; a TapTap error maps to -1 with its
        // message and a cancel maps to -2.
        assertEquals(List.of("tap -1 network down", "tap -2 login cancel"), results.subList(1, 3));
    }

    @Test
    public void wxLoginWithoutWeChatFailsAndTheResponseGoesToTheLastCallback() {
        WxLoginPlugin wx = WxLoginPlugin.getInstance();
        ShadowLog.clear();
        wx.init(activity);
        // The logs show that init registers with the app id from the manifest and that
        // registration then fails in this environment.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.PaySdk.WXFactory").stream()
                .anyMatch(log -> log.msg.contains("appId = wx0000000000000000, checkSignature = true")));
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("register app failed")));
        // A missing meta-data key gives an empty string rather than null.
        assertEquals("a key the manifest lacks reads empty", "", MetadataUtils.getMetaInfo(activity, "TZ_NO_SUCH_KEY"));

        // Each login fails at once with -1 because WeChat is absent, yet the later response goes
        // only to the callback from the last login.
        wx.login(callback("first"));
        wx.login(callback("second"));
        wx.onLoginResp("{\"code\":\"wx-code\"}");
        assertEquals(List.of("first -1 微信未安装", "second -1 微信未安装", "second {\"code\":\"wx-code\"}"), results);
    }

    /**
     * Checks that the account is cached and the user ID set before onSuccess runs, and that a
     * request without a token fails.
     */
    @Test
    public void thirdLoginCachesTheAccountBeforeCallingBack() throws Exception {
        TGlobal.getInstance().setPreventionAddiction(0);
        List<ResponseData> answers = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk", "wx");
        params.put("token", "wx-credential");
        TzCallback<ResponseData> loginCallback = new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData data) {
                answers.add(data);
                // Reading hasAccount inside onSuccess shows whether caching happened before the
                // callback, not just before the test reads it.
                results.add("cached " + TzSdkPluginUtil.hasAccount(activity) + " " + TGlobal.getInstance().getUserID());
            }

            @Override
            public void onFail(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        assertFalse(TzSdkPluginUtil.hasAccount(activity));
        new ThirdLoginModel(params, loginCallback).executeTask();
        await(() -> !results.isEmpty());
        String data = answers.get(0).getData();
        assertEquals("cached true " + new JSONObject(data).getString("user_id"), results.get(0));
        assertEquals("wx", TGlobal.getInstance().getSdkType());

        List<String> gameResults = new ArrayList<>();
        // The proxy records only onLoginResult; every listener method, as GameListener shows,
        // returns void, so returning null is valid.
        TestGameSdk.cacheGlobalListener = (TZGameGlobalListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TZGameGlobalListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoginResult")) {
                        gameResults.add(args[0] + " " + args[1]);
                    }
                    return null;
                });
        // getUserInfo hands the login answer to the cached game listener, which receives code 1
        // and the raw response data.
        TzSdkPluginUtil.getUserInfo(activity, answers.get(0));
        await(() -> !gameResults.isEmpty());
        assertEquals("1 " + data, gameResults.get(0));

        results.clear();
        // With the token removed the request fails with code 0 and its message, delivered
        // asynchronously like the success.
        params.remove("token");
        new ThirdLoginModel(params, loginCallback).executeTask();
        await(() -> !results.isEmpty());
        assertEquals("0 登录凭证不能为空", results.get(0));
    }

    /**
     * Checks that init loads the agreement urls and the switch config from the server, and that
     * the util's setters and log call reach the SDK.
     */
    @Test
    public void pluginUtilReturnsWhatTheSdkHolds() throws Exception {
        InitManager.getInstance().init(activity, new HashMap<>(), callback("init"));
        await(() -> !results.isEmpty());
        assertEquals("init ralvenor sdk init success", results.get(0));
        assertEquals(server.baseUrl() + "/agreement/register.html", TzSdkPluginUtil.getRegister_agreement_url());
        assertEquals(server.baseUrl() + "/agreement/privacy.html", TzSdkPluginUtil.getPrivacy_agreement_url());
        assertEquals(server.baseUrl() + "/agreement/child.html", TzSdkPluginUtil.getChild_agreement_url());
        assertEquals(1, new JSONObject(TzSdkPluginUtil.getAllConfig()).getJSONObject("switch_config").getInt("android_fast_login"));
        assertTrue(TzSdkPluginUtil.isOpenAliOauth());

        TzSdkPluginUtil.setOaid(activity, "oaid-1");
        assertEquals("oaid-1", TzSdkPluginUtil.getOaid(activity));
        TzSdkPluginUtil.setYdToken("yd-1");
        assertEquals("yd-1", TGlobal.getInstance().getYdToken());
        // sdkLog posts the given id as a button log, so 4321 appears on the server once the
        // request finishes.
        TzSdkPluginUtil.sdkLog(activity, 4321);
        await(() -> server.loggedButtonIds().contains(4321));
    }
}
