/*
 * Drives the demo MainActivity under Robolectric against the stub SdkServer from TestSupport. It
 * checks three things: a login press before init has finished only toasts and opens no dialog;
 * once init is done, a login and then a logout each bring up a login dialog; and the back key
 * shows a confirm dialog whose negative button keeps the screen while its positive button finishes
 * it. Each test builds its own activity, and setUp only fetches the server and sets its
 * anti-addiction value to 0.
 */
package com.ralvenor.common.activity;

import static com.ralvenor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralvenor.TestSupport;
import com.ralvenor.common.R;
import com.ralvenor.common.channel.module.login.LoginDialog;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.stub.server.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK demo screen, used as a tester would: init, login, logout, back key.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    /**
     * Stub server from TestSupport; the button ids it has logged are how these tests learn that
     * the screen has got its init result.
     */
    private SdkServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.setAntiAddiction(0);
    }

    /**
     * True only when the most recent dialog is a showing LoginDialog that is not notThisOne;
     * passing null accepts any such dialog, while passing an earlier dialog demands a newly
     * created one.
     */
    private static boolean loginDialogShowing(Dialog notThisOne) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof LoginDialog && latest != notThisOne && latest.isShowing();
    }

    @Test
    public void loginBeforeInitFinishedToastsInitFailed() {
        // Created only: init needs two server answers, each handled on the main looper, so it has
        // not finished when the button is pressed.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        // No dialog at all may have been created, so the press stopped at the toast.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginAfterInitThenLogoutLogsInAgain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1005 is logged right after the screen got init result 1.
        await(() -> server.loggedButtonIds().contains(1005));
        activity.findViewById(R.id.btn_login).performClick();
        // The login dialog is awaited rather than asserted, so work queued by the click gets a
        // chance to run before the check.
        await(() -> loginDialogShowing(null));
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(id("edit_account"))).setText("demo01");
        ((EditText) login.findViewById(id("edit_pwd"))).setText("secret");
        login.findViewById(id("reg_bt")).performClick();
        await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));

        // The first dialog is passed so that it cannot satisfy the wait; logging out must bring up
        // a new login dialog instance.
        activity.findViewById(R.id.btn_log_out).performClick();
        await(() -> loginDialogShowing(login));
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown is called directly, not dispatched, so only the activity's own back handling
        // runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the button click queued, so isFinishing reflects
        // the choice made.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // A second back press builds a fresh alert dialog, which is read again through
        // getLatestAlertDialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Resolves a view id from its resource name through LayoutUtil, because the dialog views are
     * looked up by name here; activity must already be set.
     */
    private int id(String name) {
        return LayoutUtil.getIdByName(name, "id", activity);
    }
}
