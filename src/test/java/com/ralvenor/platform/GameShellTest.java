/*
 * Covers the game shell's start-up and WebView handling: SDK init and the page URL it builds,
 * failed or partial config, hotfix plug-in updates through RePlugin, a forced app update, network
 * error screens, and the back key. Each test builds MainActivity itself through start(), so it can
 * first stop the stub server, publish a plug-in or demand an update. Robolectric's WebView neither
 * loads pages nor calls its WebViewClient. The tests therefore read the last loaded URL and call
 * onReceivedError and onPageFinished by hand to drive the splash and error views. Progress is read
 * from the MainActivity log and from button ids the server logged.
 */
package com.ralvenor.platform;

import static com.ralvenor.TestSupport.await;
import static com.ralvenor.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.TestSupport;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.TGlobal;
import com.ralvenor.common.juhesdk.dialog.ApkUpdateDialog;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.utils.SystemUtil;
import com.ralvenor.stub.server.SdkServer;
import com.tz.sgdmxdy.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    /**
     * RePlugin name of the hotfix plug-in, whose installed version the hotfix test compares.
     */
    private static final String JUHE_PLUGIN = "com.ralvenor.juhesdk";

    private SdkServer server;
    /**
     * Kept so that a test can destroy the activity while a poll is running.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // Only the server is prepared here; each test builds the activity after it has set up the
        // server.
        server = TestSupport.server();
    }

    @Test
    public void startInitialisesTheSdkAndLoadsTheGamePage() {
        String url = startAndAwaitPage();
        // The init callback is written to the MainActivity log, and initResults picks those lines
        // out.
        await(() -> initResults().contains("onInitResult state=1, msg=init success"));
        Uri page = Uri.parse(url);
        // clearQuery leaves scheme, host and path, so the page must be the server's
        // /game/index.html.
        assertEquals(server.baseUrl() + "/game/index.html", page.buildUpon().clearQuery().build().toString());
        // v must be all digits; its actual value is not fixed.
        assertTrue(page.getQueryParameter("v").matches("\\d+"));
        assertEquals("android", page.getQueryParameter("platform"));
        assertEquals("1001", page.getQueryParameter("app_id"));
        assertEquals("2001", page.getQueryParameter("channel_id"));
        assertEquals("0", page.getQueryParameter("notch_height"));
        assertEquals("0", page.getQueryParameter("bottom_height"));
        assertEquals(DeviceUtils.getUUID(activity), page.getQueryParameter("uuid"));
        assertEquals(Build.MODEL, page.getQueryParameter("phone_model"));
        assertEquals(Build.VERSION.RELEASE, page.getQueryParameter("sys_ver"));
        assertEquals("onLine", page.getQueryParameter("tz_kefu_qq"));
        // cpu_name is the CPU name with all spaces removed; for example "ARM v8 Processor" becomes
        // "ARMv8Processor".
        assertEquals(SystemUtil.getCpuName().replace(" ", ""), page.getQueryParameter("cpu_name"));
        // 1005: channel init result 1; 1051/1052: hotfix check asked, no plug-in update.
        await(() -> server.loggedButtonIds().containsAll(Arrays.asList(1005, 1051, 1052)));
        // 1053 appears in the hotfix test once a plug-in is published; no plug-in is published
        // here.
        assertFalse(server.loggedButtonIds().contains(1053));

        assertEquals(View.VISIBLE, view(R.id.web_splash).getVisibility());
        // The splash stays until the client's onPageFinished runs, which the test calls by hand.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, view(R.id.web_splash).getVisibility());
    }

    @Test
    public void initFailureWithTheServerDownReportsZeroAndLoadsNoPage() {
        // With the server stopped, init cannot reach it.
        server.stop();
        // As in a fresh process: no game config from an earlier init.
        Global.getInstance().setYxConfig(null);
        start();
        await(() -> initResults().stream().anyMatch(m -> m.startsWith("onInitResult state=0")));
        // Gives the shell 200 ms in which it could still load a page; after a failed init none may
        // be loaded.
        settle(200);
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void badConfigJsonFailsWithZeroAndKeepsWhatWasAlreadyApplied() {
        // Valid JSON that still ends in failure code 0; the asserts show that kf_detail from its
        // channel_info is kept.
        String partly = "{\"channel_info\":{\"kf_detail\":\"kept\"},\"switch_config\":[1]}";
        // A known value is set first, so the test can see whether the failed handling overwrites
        // it.
        Global.getInstance().setPreventionAddiction(7);
        assertEquals(0, handle(partly, true));
        assertEquals("kept", Global.getInstance().getKf_detail());
        assertEquals(7, Global.getInstance().getPreventionAddiction());
        // The raw data is stored as the full config even when handling fails, including text that
        // is not JSON.
        assertEquals(partly, Global.getInstance().getAllConfig());
        assertEquals(0, handle("not json", true));
        assertEquals("not json", Global.getInstance().getAllConfig());

        // The same checks run for the channel's handler, which writes to TGlobal instead of
        // Global.
        TGlobal.getInstance().setPreventionAddiction(7);
        assertEquals(0, handle(partly, false));
        assertEquals("kept", TGlobal.getInstance().getKf_detail());
        assertEquals(7, TGlobal.getInstance().getPreventionAddiction());
        assertEquals(0, handle("not json", false));
        assertEquals("not json", TGlobal.getInstance().getAllConfig());
    }

    @Test
    public void hotfixInstallsAVerifiedUpdateAndDeletesAMismatchedOne() {
        // The version installed before the test; the published plug-in is numbered one higher.
        int before = RePlugin.getPluginInfo(JUHE_PLUGIN).getVersion();
        // A 32-digit hex value that does not match the published bytes, so verification of the
        // download must fail.
        String wrongMd5 = "0123456789abcdef0123456789abcdef";
        server.publishPlugin(before + 1, "plug-in v2".getBytes(), wrongMd5);
        startAndAwaitPage();
        // Once 1055 is logged, the download has run once, the file saved under the given md5 name
        // is gone, and the installed version is unchanged.
        await(() -> server.loggedButtonIds().contains(1055));
        assertEquals(1, server.requests("/download/juhesdk-" + (before + 1) + ".apk").size());
        assertFalse(downloaded(wrongMd5).exists());
        assertEquals(before, RePlugin.getPluginInfo(JUHE_PLUGIN).getVersion());
        assertTrue(server.loggedButtonIds().containsAll(Arrays.asList(1051, 1053)));

        // Reset before the second start, so the missing 1055 below refers to this run alone.
        server.reset();
        // Published without an md5 argument; this time the install succeeds, the version rises by
        // one, and 1054 is logged.
        server.publishPlugin(before + 1, "plug-in v2".getBytes(), null);
        startAndAwaitPage();
        await(() -> RePlugin.getPluginInfo(JUHE_PLUGIN).getVersion() == before + 1);
        await(() -> server.loggedButtonIds().containsAll(Arrays.asList(1051, 1053, 1054)));
        assertFalse(server.loggedButtonIds().contains(1055));
    }

    @Test
    public void forcedUpdateShowsTheMessageAndOpensTheUpdateUrl() {
        // The server demands an update, so init shows ApkUpdateDialog and loads no page.
        server.setMustUpdate(true);
        start();
        await(() -> ShadowDialog.getLatestDialog() instanceof ApkUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，请更新后继续游戏。", ((TextView) dialog.findViewById(id("update_msg_tv"))).getText().toString());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        String updateUrl = server.baseUrl() + "/update/index.html";
        // A browser activity is registered for the update URL's ACTION_VIEW intent, so the intent
        // resolves in Robolectric's package manager.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)), browser);
        dialog.findViewById(id("downloadBtn")).performClick();
        // The dialog's download button starts a view intent for the server's /update/index.html.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(updateUrl, started.getDataString());
    }

    @Test
    public void disconnectedPageShowsTheErrorLayoutWhoseTextRetries() {
        String url = startAndAwaitPage();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Feeds a disconnected error and then onPageFinished, in that order, as the WebView itself
        // is never told of an error.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_INTERNET_DISCONNECTED", url);
        client.onPageFinished(webView, url);
        assertEquals(View.VISIBLE, view(R.id.web_error_ll).getVisibility());
        assertEquals(View.GONE, view(R.id.web_splash).getVisibility());

        // Tapping the error text makes the error layout INVISIBLE, shows the splash again, and
        // reloads the WebView once.
        view(R.id.web_error_text).performClick();
        assertEquals(View.VISIBLE, view(R.id.web_splash).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.web_error_ll).getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void accessDeniedKeepsTheSplashAndReloadsOnceTheServerAnswers() {
        String url = startAndAwaitPage();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The server is stopped before the error, so the shell's polling of the server fails at
        // first.
        server.stop();
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_NETWORK_ACCESS_DENIED", url);
        client.onPageFinished(webView, url);
        // Unlike the disconnected case, the access-denied error leaves the splash up.
        assertEquals(View.VISIBLE, view(R.id.web_splash).getVisibility());
        // 1.5 s of polling against a stopped server must bring no reload.
        settle(1500);
        assertEquals("no reload while the server is unreachable", 0, shadowOf(webView).getReloadInvocations());

        // Once the server answers again, the poll reloads the page exactly once.
        TestSupport.server();
        await(() -> shadowOf(webView).getReloadInvocations() == 1);
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, view(R.id.web_splash).getVisibility());
        // Another 1.2 s must add no reload, since the poll ends with its reload.
        settle(1200);
        assertEquals("the poll stops after the reload", 1, shadowOf(webView).getReloadInvocations());

        // A second error starts a new poll, which reloads again when the server is back.
        server.stop();
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_NETWORK_ACCESS_DENIED", url);
        server = TestSupport.server();
        await(() -> shadowOf(webView).getReloadInvocations() == 2);

        server.stop();
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_NETWORK_ACCESS_DENIED", url);
        // Destroying the activity while a poll runs must end it, so the returning server causes no
        // third reload.
        controller.destroy();
        TestSupport.server();
        settle(1500);
        assertEquals("a destroyed screen polls no more", 2, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void backKeyShowsTheLocalExitDialog() {
        startAndAwaitPage();
        // Only an ACTION_DOWN back event is sent, and it already opens the exit dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage().toString());
    }

    private void start() {
        // Robolectric's setup runs the activity through create, start and resume, so SDK init
        // begins here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
    }

    private String startAndAwaitPage() {
        start();
        // Returns once the shell has loaded its first URL, which happens only after a successful
        // init.
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Returns the MainActivity log messages that start with "onInitResult state=", in log order.
     */
    private List<String> initResults() {
        return ShadowLog.getLogsForTag("MainActivity").stream()
                .map(item -> item.msg).filter(msg -> msg.startsWith("onInitResult state=")).toList();
    }

    /**
     * Runs the juhe (true) or the channel's (false) InitHandler on data; returns 1 for success or
     * the failure code.
     */
    private static int handle(String data, boolean juhe) {
        // A one-element array lets the anonymous callback write the result; -1 remains if neither
        // callback runs before handleInitRsp returns.
        int[] result = {-1};
        TzCallback<String> callback = new TzCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                result[0] = 1;
            }

            @Override
            public void onFail(int code, String msg) {
                result[0] = code;
            }
        };
        // A response with status 200 and data as its body; the other two fields are empty strings.
        ResponseData response = new ResponseData(200, "", data, "");
        if (juhe) {
            com.ralvenor.common.juhesdk.module.init.InitHandler.handleInitRsp(response, callback);
        } else {
            com.ralvenor.common.channel.module.init.InitHandler.handleInitRsp(response, callback);
        }
        return result[0];
    }

    private File downloaded(String md5) {
        // The hotfix download is saved as tianzongsdk/<md5>.apk in the app's external Downloads
        // directory.
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "tianzongsdk/" + md5 + ".apk");
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private int id(String name) {
        return LayoutUtil.getIdByName(name, "id", activity);
    }
}
