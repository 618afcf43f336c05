/*
 * Tests the aggregated login step that follows the channel login, using the stub server's daily
 * seconds for minors. A new account is registered and then verified with an ID number whose birth
 * date is ten years back. With zero seconds left, a remind layout appears instead of the login
 * result, and its logout leads back to the login dialog. With 300 seconds left, the result arrives
 * and a reminder follows. A channel login result that the aggregated login rejects reaches the
 * game with code 0, and tearDown stops AddictionManager's task after each test.
 */
package com.ralvenor.common.juhesdk;

import static com.ralvenor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvenor.TestSupport;
import com.ralvenor.common.channel.TestGameSdk;
import com.ralvenor.common.juhesdk.module.login.AddictionManager;
import com.ralvenor.common.juhesdk.module.login.ServiceTask;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.TZGamePlatform;
import com.ralvenor.stub.server.SdkServer;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JuheLoginTest {

    private SdkServer server;
    private Activity activity;
    private final TestSupport.GameListener game = new TestSupport.GameListener();

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        // AddictionManager is a shared singleton, so its task is stopped here after every test.
        AddictionManager.getInstance().stopAddictionTask();
    }

    @Test
    public void minorWithNoTimeLeftGetsTheRemindLayoutInsteadOfTheResult() {
        // Zero daily seconds means the verified minor has no time left at login.
        server.setMinorDailySeconds(0);
        startGame();
        loginAsNewMinor("kid01");
        Dialog remind = awaitDialogWith("remind_tv");
        assertTrue(text(remind, "remind_tv").contains("今日的游戏时间已用完"));
        // The close button is hidden, which leaves logout as the way out of the reminder.
        assertEquals(View.GONE, remind.findViewById(id("iv_close")).getVisibility());
        assertTrue(game.codes.isEmpty());
        // The channel's login data names the user user_id; the aggregated login sends it as uid.
        Map<String, String> aggregated = server.requests("/sdk/login").get(1);
        assertEquals("ralvenor", aggregated.get("sdk"));
        assertEquals("10001", aggregated.get("uid"));

        remind.findViewById(id("logout_bt")).performClick();
        // Logout notifies the game and closes the reminder, and then the login dialog shows on its
        // history page.
        assertTrue(game.logouts > 0);
        assertFalse(remind.isShowing());
        assertNotNull(awaitDialogWith("tv_login_other"));
    }

    @Test
    public void otherAggregatedLoginFailuresReachTheGameWithCodeZero() throws Exception {
        startGame();
        // Feeds a login result straight to the channel's cached global listener with a token the
        // stub rejects, so the game gets code 0 and the server's JSON with status 401.
        TestGameSdk.getInstance().getCacheGlobalListener()
                .onLoginResult(1, "{\"user_id\":\"10001\",\"token\":\"expired\"}");
        await(() -> !game.codes.isEmpty());
        assertEquals(0, (int) game.codes.get(0));
        assertEquals(401, new JSONObject(game.messages.get(0)).getInt("status"));
    }

    @Test
    public void minorRunningLowOnTimeIsRemindedAfterLogin() {
        // 300 seconds is five minutes, which matches the remaining-time text checked below.
        server.setMinorDailySeconds(300);
        // tenIsShow is static and could carry over from an earlier test, so it is reset to false
        // before login.
        ServiceTask.tenIsShow = false;
        startGame();
        loginAsNewMinor("kid02");
        await(() -> !game.codes.isEmpty());
        assertEquals(1, (int) game.codes.get(0));
        Dialog remind = awaitDialogWith("remind_tv");
        assertTrue(text(remind, "remind_tv").contains("还剩 5 分钟"));
        // The time check is sent with the user id from the channel login.
        assertEquals("10001", server.requests("/api/user/check_time").get(0).get("user_id"));
        remind.findViewById(id("iv_close")).performClick();
        assertFalse(remind.isShowing());
    }

    private void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TZGamePlatform.getInstance().init(activity, null, game);
        await(() -> !game.inits.isEmpty());
    }

    /** Registers a new account and verifies it with the ID card of a ten-year-old. */
    private void loginAsNewMinor(String name) {
        TZGamePlatform.getInstance().login(activity);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(id("edit_account"))).setText(name);
        ((EditText) login.findViewById(id("edit_pwd"))).setText("secret");
        login.findViewById(id("reg_bt")).performClick();
        Dialog realName = awaitDialogWith("edit_id_num");
        ((EditText) realName.findViewById(id("edit_name"))).setText("小明");
        // LocalDate.toString gives yyyy-MM-dd, so removing the dashes leaves eight digits; with
        // the six-digit prefix and the trailing 1234 the ID number has 18 characters.
        String birth = LocalDate.now().minusYears(10).withDayOfYear(1).toString().replace("-", "");
        ((EditText) realName.findViewById(id("edit_id_num"))).setText("110101" + birth + "1234");
        realName.findViewById(id("btn_next")).performClick();
    }

    private Dialog awaitDialogWith(String viewName) {
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id(viewName)) != null);
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }

    private int id(String name) {
        // Resolves by name against the application, because activity here is a plain Activity
        // without these views.
        return LayoutUtil.getIdByName(name, "id", RuntimeEnvironment.getApplication());
    }
}
