/*
 * Sends action JSON strings to the game MainActivity's DataListener, as its web page would, and
 * checks what each one does. Role reports become /log/client/role uploads with renamed fields and
 * an action for each kind of report. actionCopy puts text on the clipboard. openCustomer and
 * openWJX open pages named by the /active/act/config answer in WebViewActivity, ProtocolActivity
 * or an external browser. setUp waits for the web view's first load, and customer service first
 * needs a logged-in user, set up through GamePayTest.logIn.
 */
package com.ralvenor.platform;

import static com.ralvenor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ralvenor.TestSupport;
import com.ralvenor.common.juhesdk.activity.ProtocolActivity;
import com.ralvenor.common.juhesdk.activity.WebViewActivity;
import com.ralvenor.stub.server.SdkServer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActionsTest {

    private SdkServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.setAntiAddiction(0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(com.tz.sgdmxdy.R.id.webview);
        // Waiting for a loaded URL gives every test a screen whose start-up has reached the web
        // page.
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
    }

    @Test
    public void roleReportsUploadTheMappedRoleWithTheirAction() {
        // Four reports yield three uploads: createRole from the is_reg 1 report, roleUpGrade from
        // roleUpgrade, and one enterGame whose role_name is empty.
        activity.DataListener("{\"action\":\"reportRoleInfo\",\"data\":{\"is_reg\":2,\"role_id\":\"ignored\"}}");
        activity.DataListener("{\"action\":\"reportRoleInfo\",\"data\":{\"is_reg\":1,\"user_id\":\"u1\",\"server_id\":\"s1\","
                + "\"server_name\":\"一服\",\"role_id\":\"r1\",\"role_nick\":\"阿青\",\"level\":12,\"vip_level\":3,"
                + "\"create_role_time\":\"1700000000\",\"has_gold\":99}}");
        activity.DataListener("{\"action\":\"reportRoleInfo\",\"data\":{\"role_id\":\"r1\",\"level\":12}}");
        activity.DataListener("{\"action\":\"roleUpgrade\",\"data\":{\"role_id\":\"r1\",\"level\":13}}");
        await(() -> server.requests("/log/client/role").size() >= 3);
        // Once three have arrived, settle leaves room for an extra upload, so the exact count
        // below means something.
        TestSupport.settle(200);
        List<Map<String, String>> sent = server.requests("/log/client/role");
        assertEquals(3, sent.size());

        Map<String, String> created = withAction(sent, "createRole");
        // Field mapping: user_id is sent as uid, role_nick as role_name and level as role_level,
        // and numbers arrive as strings.
        assertEquals("u1", created.get("uid"));
        assertEquals("s1", created.get("server_id"));
        assertEquals("一服", created.get("server_name"));
        assertEquals("r1", created.get("role_id"));
        assertEquals("阿青", created.get("role_name"));
        assertEquals("12", created.get("role_level"));
        assertEquals("3", created.get("vip_level"));
        assertEquals("1700000000", created.get("create_role_time"));
        assertEquals("99", created.get("has_gold"));
        assertEquals("missing fields are empty", "", withAction(sent, "enterGame").get("role_name"));
        // The upgrade report is sent with the action spelled roleUpGrade.
        assertEquals("13", withAction(sent, "roleUpGrade").get("role_level"));
    }

    @Test
    public void actionCopyPutsTheTextOnTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.DataListener("{\"action\":\"actionCopy\",\"data\":\"礼包码 ABC123\"}");
        assertEquals("礼包码 ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // An empty copy leaves the clipboard holding the earlier text.
        activity.DataListener("{\"action\":\"actionCopy\",\"data\":\"\"}");
        assertEquals("礼包码 ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void customerServiceAndSurveyOpenThePageTheActivityConfigNames() {
        String customer = "{\"action\":\"openCustomer\",\"data\":{\"type\":\"openCustomer\",\"sdk_params\":\"kefu\"}}";
        activity.DataListener(customer);
        // Before login the request is refused with a toast and no page is started.
        await(() -> "token invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After login the same action opens WebViewActivity on the kefu page, with the user's id
        // and token as query parameters.
        GamePayTest.logIn(server, activity, () -> activity.DataListener(GamePayTest.GAME_LOGIN));
        String userId = TZGamePlatform.getInstance().getUserId();
        activity.DataListener(customer);
        Intent started = awaitStarted();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        Uri page = Uri.parse(started.getStringExtra("m_url"));
        assertEquals(server.baseUrl() + "/act/kefu.html", page.buildUpon().clearQuery().toString());
        assertEquals(userId, page.getQueryParameter("user_id"));
        assertEquals(TZGamePlatform.getInstance().getToken(), page.getQueryParameter("user_token"));
        // Index 1 is the config request made after login, and the action's sdk_params is sent as
        // param.
        assertEquals("kefu", server.requests("/active/act/config").get(1).get("param"));

        // The data's type, not the action, picks the survey; portrait 0 opens the landscape page.
        activity.DataListener("{\"action\":\"openCustomer\",\"data\":{\"type\":\"openWJX\",\"sdk_params\":\"{\\\"portrait\\\":0}\"}}");
        started = awaitStarted();
        assertEquals(ProtocolActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/act/portrait-0.html", started.getStringExtra("url"));
        assertEquals("问卷调查", started.getStringExtra("title"));

        // A browser method in sdk_params opens the page with ACTION_VIEW instead of an in-app
        // activity.
        activity.DataListener("{\"action\":\"openWJX\",\"data\":{\"type\":\"openWJX\",\"sdk_params\":\"{\\\"method\\\":\\\"browser\\\"}\"}}");
        started = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(server.baseUrl() + "/act/method-browser.html", started.getDataString());
    }

    /**
     * getNextStartedActivity hands each intent out once, so the poll stores the first non-null one
     * in a one-element array that the lambda can write to.
     */
    private Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Finds an upload by its action rather than by position, so the checks do not depend on
     * arrival order.
     */
    private static Map<String, String> withAction(List<Map<String, String>> sent, String action) {
        for (Map<String, String> params : sent) {
            if (action.equals(params.get("action"))) {
                return params;
            }
        }
        throw new AssertionError("no role report with action " + action);
    }
}
