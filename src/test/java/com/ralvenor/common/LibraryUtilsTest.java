/*
 * Tests library utilities under Robolectric, most of them against the local SDK server: the
 * protocol page, WebView settings and cache clearing, MyWebView link handling, the network-change
 * receiver, fades, HTTP manager requests and plug-in forwarders. setUp resets the server before
 * each test and keeps the application for the calls that need a context. Synchronous HTTP calls
 * return ResponseData directly; asynchronous ones are awaited through the server's record of the
 * requests it has received, which tests then inspect field by field.
 */
package com.ralvenor.common;

import static com.ralvenor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvenor.TestSupport;
import com.ralvenor.channel.ralvenor.utils.AnimationUtil;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.http.client.TZHttpClient;
import com.ralvenor.common.juhesdk.activity.ProtocolActivity;
import com.ralvenor.common.juhesdk.base.http.api.TzJhHttpManager;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.login.LinksRequest;
import com.ralvenor.common.juhesdk.module.webview.WebViewBase;
import com.ralvenor.common.juhesdk.utils.NetChangeReceiver;
import com.ralvenor.common.plugin.DyGBSdk;
import com.ralvenor.common.plugin.TzAdSdk;
import com.ralvenor.stub.server.SdkServer;
import com.ralvenor.tzlibrary.View.IMyWebViewListener;
import com.ralvenor.tzlibrary.View.MyWebView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LibraryUtilsTest {

    private SdkServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Takes alternating keys and values, so map("a", "1", "b", "2") gives {a=1, b=2}; an odd count
     * makes pairs[i + 1] run past the end.
     */
    private static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void protocolPageShowsItsUrlAndTitleAndCloses() {
        String url = server.baseUrl() + "/agreement/register.html";
        Intent intent = new Intent(app, ProtocolActivity.class).putExtra("url", url).putExtra("title", "用户协议");
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.protocol_activity_title)).getText().toString());
        WebView web = page.findViewById(R.id.protocol_activity_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ((ProtocolActivity.JsObj) shadowOf(web).getJavascriptInterface("android")).close();
        assertTrue(page.isFinishing());

        ProtocolActivity other = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        // A second page is built because the first one is already finishing.
        other.findViewById(R.id.protocol_activity_back_layout).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void webViewBaseRunsScriptsUncachedAndItsCacheCanBeCleared() throws Exception {
        WebSettings settings = new WebViewBase(app).getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());

        File dir = new File(app.getCacheDir(), "web");
        File page = new File(dir, "page.html");
        // The directory, the file and its time change must all succeed, or the later deletion
        // check would prove nothing.
        assertTrue(dir.mkdirs() && page.createNewFile() && page.setLastModified(System.currentTimeMillis() - 60000));
        // Creating a database first lets the test see clearWebviewCache remove it.
        app.openOrCreateDatabase("webview.db", 0, null).close();
        WebViewBase.clearWebviewCache(app);
        assertFalse(page.exists());
        assertFalse(app.getDatabasePath("webview.db").exists());
    }

    @Test
    public void myWebViewHandsPaymentAndChatLinksToApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> toasts = new ArrayList<>();
        MyWebView web = new MyWebView(activity);
        web.setListener(new IMyWebViewListener() {
            @Override
            public void LogListener(String str) {
            }

            @Override
            public void ToastListener(String str) {
                toasts.add(str);
            }
        });
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A weixin link is taken over and started as an activity whose data is the same URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp"));
        assertEquals("alipays://platformapi/startApp", shadowOf(activity).getNextStartedActivity().getDataString());
        // After a link is handed to an app, the web view's last loaded page is about:blank.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // An ordinary https link is not taken over, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/"));
        assertTrue(toasts.isEmpty());

        // checkActivities(true) makes starting an unresolvable intent fail, as on a phone without
        // the app; each scheme then toasts its own message and still returns true.
        shadowOf(app).checkActivities(true);
        for (String url : new String[]{"weixin://wap/pay?prepayid=2", "alipay://pay", "mqqwpa://im/chat?uin=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
        }
        assertEquals(List.of("未检测到微信", "未检测到支付宝", "未检测到QQ"), toasts);
    }

    @Test
    public void netChangeReceiverTellsItsListener() {
        List<String> events = new ArrayList<>();
        NetChangeReceiver receiver = new NetChangeReceiver();
        receiver.setListener((connected, type) -> events.add(connected + " " + type));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // No active network is reported as "false none".
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(app, change);
        // An intent with another action still calls the listener, which adds the second "false
        // none".
        receiver.onReceive(app, new Intent("some.other.ACTION"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, change);
        assertEquals(List.of("false none", "false none", "true wifi"), events);
    }

    @Test
    public void fadeOutEndsGoneAndFadeInVisible() {
        RelativeLayout view = new RelativeLayout(app);
        AnimationUtil.fadeOut(view, 200);
        // Idling 300 ms outlasts the 200 ms animation, so its end state is applied before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, view.getVisibility());
        AnimationUtil.fadeIn(view, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, view.getVisibility());
        // fadeIn leaves alpha at 1 as well as making the view visible.
        assertEquals(1f, view.getAlpha(), 0.01f);
    }

    @Test
    public void linksRequestGetsEveryLink() {
        Global.getInstance().setLinks(new JSONArray().put(server.baseUrl() + "/links/a").put(server.baseUrl() + "/links/b"));
        LinksRequest.getInstance().specifyHttp(app);
        // Both links must each be requested exactly once, so the request covers every entry in the
        // array.
        await(() -> server.requests("/links/a").size() == 1 && server.requests("/links/b").size() == 1);
        // Global is shared across tests, so the links are cleared to keep later requests from
        // reading them.
        Global.getInstance().setLinks(null);
    }

    @Test
    public void sdkLogKeepsOneStartUpIdAndOnlyThePluginVersions() {
        HashMap<String, String> versions = map("tianzongsdk_plugin_version", "3", "juhesdk_plugin_version", "7", "other", "x");
        // Only the two plugin_version keys of the versions map are sent; the "other" key is
        // dropped.
        TZHttpManager.getInstance().sdkLog(app, 7001, "first", versions);
        TZHttpManager.getInstance().sdkLog(app, 7002, "");
        await(() -> server.loggedButtonIds().containsAll(List.of(7001, 7002)));
        Map<String, String> first = loggedButton("7001");
        Map<String, String> second = loggedButton("7002");
        assertFalse(first.get("start_up_id").isEmpty());
        // Both calls share one start_up_id, so the id is kept across calls rather than made per
        // log.
        assertEquals(first.get("start_up_id"), second.get("start_up_id"));
        assertEquals("first", first.get("ext"));
        assertEquals("3", first.get("tianzongsdk_plugin_version"));
        assertEquals("7", first.get("juhesdk_plugin_version"));
        assertFalse(first.containsKey("other"));
        // The second call passes no versions map, so no plugin version keys are sent with it.
        assertFalse(second.containsKey("juhesdk_plugin_version"));
    }

    /**
     * Finds the first logged click with that button id; get() throws if the server logged none.
     */
    private Map<String, String> loggedButton(String id) {
        return server.requests("/log/button/click").stream().filter(log -> id.equals(log.get("button_id"))).findFirst().get();
    }

    @Test
    public void ttRequestPostsTheDeviceThenLogs986() {
        TZHttpManager.getInstance().ttRequest(app);
        // The device post comes first and the 986 button log follows it, so waiting for 986
        // ensures /log/tt has been received.
        await(() -> server.loggedButtonIds().contains(986));
        Map<String, String> tt = server.requests("/log/tt").get(0);
        assertEquals("1001", tt.get("game_id"));
        assertEquals("2001", tt.get("channel_id"));
        assertEquals("0", tt.get("os"));
    }

    @Test
    public void orderCheckReOrderAndGameAuthAnswerDirectly() throws Exception {
        TZHttpManager http = TZHttpManager.getInstance();
        String base = server.baseUrl();
        // syncPostRequest blocks until the answer comes, so the user and then the order are
        // created without await.
        JSONObject user = new JSONObject(http.syncPostRequest(app, base + "/sdk/login", map("sdk", "wx", "token", "cred-9"), null).getData());
        HashMap<String, String> order = map("user_id", user.getString("user_id"), "token", user.getString("token"),
                "order_id", "cp-1", "price", "6");
        String pfOrderId = new JSONObject(http.syncPostRequest(app, base + "/sdk/pay", order, null).getData()).getString("order_id");

        ResponseData check = http.orderCheck(app, pfOrderId);
        assertEquals(200, check.getStatus());
        assertEquals(0, new JSONObject(check.getData()).getInt("pay_status"));
        // An unknown order id comes back as status 404 in the ResponseData, not as an exception.
        assertEquals(404, http.orderCheck(app, "no-such-order").getStatus());
        // reOrder is given only the game's order id and answers with the same platform order id
        // that pay created.
        ResponseData repaired = http.reOrder(app, map("order_id", "cp-1"));
        assertEquals(pfOrderId, new JSONObject(repaired.getData()).getString("order_id"));

        // gameAuthCallback reads the user id and token from Global, so they are set before the
        // call.
        Global.getInstance().setUserID(user.getString("user_id"));
        Global.getInstance().setToken(user.getString("token"));
        ResponseData auth = http.gameAuthCallback(app, "{}", "1");
        assertEquals(200, auth.getStatus());
        assertEquals("dy1001", new JSONObject(auth.getData()).getString("dy_app_id"));
    }

    @Test
    public void douyinyunUploadPutsTheIdsInThePath() {
        AtomicReference<ResponseData> answer = new AtomicReference<>();
        TzJhHttpManager.getInstance().uploadDouyinyunInfo(app, map("ext", "1"), new TZHttpClient.OpenCallBack() {
            @Override
            public void onSuccess(ResponseData responseData) {
                answer.set(responseData);
            }

            @Override
            public void onFail(int status, String msg) {
                // Failures are wrapped as a ResponseData too, so await ends either way and the
                // status assertion shows which branch ran.
                answer.set(new ResponseData(status, msg, "", ""));
            }
        });
        await(() -> answer.get() != null);
        assertEquals(200, answer.get().getStatus());
        // The game and channel ids are sent twice: in the request path and in the request fields.
        Map<String, String> sent = server.requests("/sdk/ext/douyinyun/active/1001/2001").get(0);
        assertEquals("1001", sent.get("game_id"));
        assertEquals("2001", sent.get("channel_id"));
    }

    @Test
    public void adAndDyGBForwardersDoNothingWithoutTheirPlugin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without their plug-ins, these calls do nothing and throw nothing, and every DyGB event
        // method returns false.
        TzAdSdk.getInstance().init(activity);
        TzAdSdk.getInstance().payEvent(activity, "{}");
        DyGBSdk dy = DyGBSdk.getInstance();
        dy.init(activity);
        assertFalse(dy.registerEvent(activity, "10001"));
        assertFalse(dy.loginEvent(activity, "10001", "token"));
        assertFalse(dy.payEvent(activity));
        assertFalse(dy.onRoleRegister(activity, "r1", "s1"));
        assertFalse(dy.onRoleLogin(activity, "r1", "s1", "1"));
    }
}
