package com.ralvenor.platform;

import static com.ralvenor.TestSupport.await;
import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class GameLoginTest {

    private SdkServer server;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.setAntiAddiction(0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(com.tz.sgdmxdy.R.id.webview);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
    }

    @Test
    public void firstLoginRegistersAndCallsThePageBack() throws Exception {
        activity.DataListener("{\"action\":\"gameLogin\",\"callbackFunName\":\"onGameLogin\"}");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("edit_account"))).setText("player01");
        ((EditText) dialog.findViewById(id("edit_pwd"))).setText("secret");
        dialog.findViewById(id("reg_bt")).performClick();
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:onGameLogin("));
        String url = shadowOf(webView).getLastLoadedUrl();
        String arg = url.substring("javascript:onGameLogin(".length(), url.length() - 1);
        JSONObject payload = new JSONObject((String) new org.json.JSONTokener(arg).nextValue());
        System.out.println(payload.toString(2));
        assertEquals("1001", payload.getString("app_id"));
        assertTrue(payload.getJSONObject("login_data").getString("user_id").length() > 0);
    }

    private int id(String name) {
        return LayoutUtil.getIdByName(name, "id", activity);
    }
}
