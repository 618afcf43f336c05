/*
 * Runs the game shell's login bridge end to end under Robolectric. Each test sends JSON actions
 * through MainActivity.DataListener, fills the SDK's registration dialog, and reads the result
 * back from the javascript: URL that the shell loads into its WebView. The stub SdkServer answers
 * the SDK's HTTP calls. Counting its /sdk/login requests and comparing dialog instances tells a
 * fresh login from a cached one. The helpers share the activity and webView fields set before each
 * test.
 */
package com.ralvenor.platform;

import static com.ralvenor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralvenor.TestSupport;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.stub.server.SdkServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameLoginTest {

    private SdkServer server;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Fixed on the server before the activity is built, so the init that runs as the activity
        // starts already sees it.
        server.setAntiAddiction(0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(com.tz.sgdmxdy.R.id.webview);
        // The game page is loaded only after init succeeds, so each test begins from a shell with
        // its page in place.
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
    }

    @Test
    public void firstLoginRegistersAndCallsThePageBack() throws Exception {
        activity.DataListener("{\"action\":\"gameLogin\",\"callbackFunName\":\"onGameLogin\"}");
        // The login dialog opens asynchronously, so the test polls until the latest dialog exists
        // and is showing before it touches its fields.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("edit_account"))).setText("player01");
        ((EditText) dialog.findViewById(id("edit_pwd"))).setText("secret");
        dialog.findViewById(id("reg_bt")).performClick();
        // Polls until the shell calls the page back; String.valueOf turns a null URL into "null"
        // instead of throwing while polling.
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:onGameLogin("));
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL has the form javascript:onGameLogin(arg), so cutting the prefix and the final
        // ")" leaves arg, a quoted JavaScript string literal that holds the JSON.
        String arg = url.substring("javascript:onGameLogin(".length(), url.length() - 1);
        // nextValue first unquotes the literal to a String, and only then is that String parsed as
        // an object; for example "{\"app_id\":\"1001\"}" becomes {app_id: "1001"}.
        JSONObject payload = new JSONObject((String) new org.json.JSONTokener(arg).nextValue());
        assertEquals("1001", payload.getString("app_id"));
        assertTrue(payload.getJSONObject("login_data").getString("user_id").length() > 0);
    }

    @Test
    public void badCallbackNameIsRefusedAndGameLoginThenReusesTheCachedResult() throws Exception {
        // The name contains parentheses and a semicolon; the shell must refuse to put it into a
        // javascript: URL.
        activity.DataListener("{\"action\":\"gameLogin\",\"callbackFunName\":\"alert(1);x\"}");
        registerOnLatestDialog("player01");
        // The refusal is visible only in the MainActivity log, so the test waits for that message.
        await(() -> ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.contains("invalid callback function name")));
        // The login itself went through, but no javascript: URL was loaded for the refused name.
        assertFalse(String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:"));

        // The count is taken after the first login, so any further /sdk/login request would show
        // up as an increase.
        int logins = server.requests("/sdk/login").size();
        Dialog dialog = ShadowDialog.getLatestDialog();
        activity.DataListener("{\"action\":\"gameLogin\",\"callbackFunName\":\"onGameLogin\"}");
        // There is no await here: with a cached login, the callback URL must already be loaded
        // when DataListener returns.
        assertEquals("10001", pagePayload().getJSONObject("login_data").getString("user_id"));
        // The server received no new login request and no new dialog opened, so the cached result
        // answered the call.
        assertEquals(logins, server.requests("/sdk/login").size());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void gameLoginNoCacheLogsInAgainAndSwitchAccountClearsTheCache() throws Exception {
        activity.DataListener("{\"action\":\"gameLogin\",\"callbackFunName\":\"onGameLogin\"}");
        registerOnLatestDialog("player01");
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:onGameLogin("));
        // The first token is kept; a different token later proves that a second login really ran.
        String firstToken = pagePayload().getJSONObject("login_data").getString("token");

        // gameLoginNoCache skips the cache and, without any wait, shows a dialog whose login_bt
        // logs in again.
        activity.DataListener("{\"action\":\"gameLoginNoCache\",\"callbackFunName\":\"onGameLogin\"}");
        Dialog history = ShadowDialog.getLatestDialog();
        assertTrue(history.isShowing());
        history.findViewById(id("login_bt")).performClick();
        // The user id stays 10001, so only the changed token shows that the login was repeated.
        await(() -> !shadowOf(webView).getLastLoadedUrl().contains(firstToken));
        assertEquals("10001", pagePayload().getJSONObject("login_data").getString("user_id"));

        // switchAccount reloads the server's game index page with a query string and drops the
        // cached login.
        activity.DataListener("{\"action\":\"switchAccount\"}");
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.baseUrl() + "/game/index.html?"));
        activity.DataListener("{\"action\":\"gameLogin\",\"callbackFunName\":\"onGameLogin\"}");
        // A new dialog instance, not the earlier one, shows that gameLogin found no cache after
        // the switch.
        assertNotSame(history, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Fills the latest showing dialog's account field with name and its password field with
     * "secret", then presses reg_bt; it returns without waiting for the login to finish.
     */
    private void registerOnLatestDialog(String name) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("edit_account"))).setText(name);
        ((EditText) dialog.findViewById(id("edit_pwd"))).setText("secret");
        dialog.findViewById(id("reg_bt")).performClick();
    }

    /**
     * Assumes the last loaded URL is a javascript:onGameLogin(...) callback and unquotes and
     * parses its argument as in the first test.
     */
    private JSONObject pagePayload() throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        String arg = url.substring("javascript:onGameLogin(".length(), url.length() - 1);
        return new JSONObject((String) new org.json.JSONTokener(arg).nextValue());
    }

    /**
     * Looks up an id resource by its name against the activity, for the views of the SDK dialogs.
     */
    private int id(String name) {
        return LayoutUtil.getIdByName(name, "id", activity);
    }
}
