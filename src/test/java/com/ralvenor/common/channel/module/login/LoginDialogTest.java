/*
 * Drives the login dialog that TZGamePlatform.login shows on a plain Activity, using the SDK's
 * public init and login calls against the stub SdkServer. The tests cover input checks and the
 * password eye on the register page, moving between the register and account-login pages, the
 * saved-account history with its drop-down list, time labels and delete confirmation, and the
 * real-name dialog. That dialog appears when the server's anti-addiction value is not set to 0.
 * Results reach the test through TestSupport.GameListener's inits, codes and messages lists, and
 * saved accounts are read back through AccountUtils and GameSDKDataConfig.
 */
package com.ralvenor.common.channel.module.login;

import static com.ralvenor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvenor.TestSupport;
import com.ralvenor.common.channel.GameSDKDataConfig;
import com.ralvenor.common.channel.entity.AccountBean;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.TZGamePlatform;
import com.ralvenor.stub.server.SdkServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    private SdkServer server;
    private Activity activity;
    /**
     * Collects init codes, login codes and message JSON from the SDK; each test gets its own
     * listener because JUnit builds a new instance per test.
     */
    private final TestSupport.GameListener game = new TestSupport.GameListener();

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void registerAndAccountLoginPagesCheckInputAndShowServerErrors() throws Exception {
        // Anti-addiction 0 lets registration finish without the real-name dialog that the last
        // test goes through.
        server.setAntiAddiction(0);
        startGame();
        Dialog dialog = openLogin();
        EditText pwd = dialog.findViewById(id("edit_pwd"));
        View eye = dialog.findViewById(id("pwd_hide"));
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye toggles the password between hidden and shown and swaps its own drawable; a
        // second click hides the password again.
        eye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(res("tzsdk_login_pwd_show", "drawable"), shadowOf(eye.getBackground()).getCreatedFromResId());
        eye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        dialog.findViewById(id("reg_bt")).performClick();
        // An empty account is rejected first and then an empty password, both before any request,
        // so the server sees no login call.
        awaitToast("账号不能为空");
        type(dialog, "edit_account", "player01");
        dialog.findViewById(id("reg_bt")).performClick();
        awaitToast("密码不能为空");
        assertTrue(server.requests("/sdk/login").isEmpty());

        // account_login moves to the account-login page, which has no register button, and
        // tv_username_register moves back.
        dialog.findViewById(id("account_login")).performClick();
        assertNull(dialog.findViewById(id("reg_bt")));
        dialog.findViewById(id("tv_username_register")).performClick();
        assertNotNull(dialog.findViewById(id("reg_bt")));

        register(dialog, "player01", "secret1");
        await(() -> game.messages.size() == 1);
        // The first registered account gets user id 10001 from the stub server.
        assertEquals("10001", new JSONObject(game.messages.get(0)).getString("user_id"));
        // Registration saves name, password and user id to the account file and also to the
        // account list kept by GameSDKDataConfig.
        AccountBean saved = AccountUtils.getAccountsFromFile(activity).get(0);
        assertEquals("player01/secret1/10001", saved.getUserName() + "/" + saved.getPassword() + "/" + saved.getUserID());
        assertTrue(GameSDKDataConfig.getAccountList(activity).contains("\"userID\":\"10001\""));

        // With a saved account the next login opens on the history page, and tv_login_other leads
        // to typed login.
        Dialog second = openLogin();
        second.findViewById(id("tv_login_other")).performClick();
        type(second, "edit_account", "player01");
        type(second, "edit_pwd", "wrong");
        second.findViewById(id("login_bt")).performClick();
        // A wrong password only toasts, so the message count stays at the one result from
        // registration.
        awaitToast("密码错误");
        assertEquals(1, game.messages.size());
    }

    @Test
    public void historyListsAccountsMostRecentFirstAndLogsInTheSelectedOne() throws Exception {
        server.setAntiAddiction(0);
        startGame();
        twoSavedAccounts();
        Dialog dialog = openLogin();
        // twoSavedAccounts leaves the phone account as most recent, so it shows first with its
        // number masked; its label counts hours because its loginTime is two hours back.
        assertEquals("139****5678", text(dialog, "tv_username"));
        assertEquals("2小时前", text(dialog, "tv_time"));
        assertEquals(View.VISIBLE, dialog.findViewById(id("tv_cy")).getVisibility());

        // The drop-down lists both accounts, and tv_cy is visible only on row 0, the most recent
        // one.
        ListView list = pullDown(dialog);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, first.findViewById(id("tv_cy")).getVisibility());
        assertEquals("player01", text(second, "tv_username"));
        assertEquals(View.GONE, second.findViewById(id("tv_cy")).getVisibility());

        // Picking row 1 closes the pop-up and shows player01 on the page, with a days label from
        // its three-day-old loginTime and tv_cy hidden.
        list.performItemClick(second, 1, 0);
        assertFalse(latestPopup().isShowing());
        assertEquals("player01", text(dialog, "tv_username"));
        assertEquals("3天前", text(dialog, "tv_time"));
        assertEquals(View.GONE, dialog.findViewById(id("tv_cy")).getVisibility());

        // This login is the third result after the two registrations, and it moves player01 to the
        // front of the saved list.
        dialog.findViewById(id("login_bt")).performClick();
        await(() -> game.messages.size() == 3);
        assertEquals("10001", new JSONObject(game.messages.get(2)).getString("user_id"));
        assertEquals("player01", AccountUtils.getAccountsFromFile(activity).get(0).getUserName());
    }

    @Test
    public void deletingAccountsAsksFirstAndDeletingTheLastOpensAccountLogin() {
        server.setAntiAddiction(0);
        startGame();
        twoSavedAccounts();
        Dialog dialog = openLogin();
        ListView list = pullDown(dialog);

        // Deleting row 0 removes the selected account from the adapter and from the file in one
        // step.
        confirmDelete(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, AccountUtils.getAccountsFromFile(activity).size());
        // The shown (selected) account was deleted, so the page moves to the one left.
        assertEquals("player01", text(dialog, "tv_username"));
        assertEquals(View.VISIBLE, dialog.findViewById(id("tv_cy")).getVisibility());

        // Deleting the last account closes the pop-up and switches the dialog to the account-login
        // page, which has the register link but no history link.
        confirmDelete(list, 0);
        assertFalse(AccountUtils.haveAccount(activity));
        assertFalse(latestPopup().isShowing());
        assertNotNull(dialog.findViewById(id("tv_username_register")));
        assertNull(dialog.findViewById(id("tv_login_other")));
    }

    @Test
    public void antiAddictionOnAsksForRealNameBeforeTheResultReachesTheGame() throws Exception {
        // The anti-addiction value is left as the server has it, so the real-name dialog appears
        // after registration instead of a result.
        startGame();
        Dialog login = openLogin();
        register(login, "player01", "secret1");
        Dialog realName = awaitDialogWith("edit_id_num");
        assertTrue(text(realName, "tv_real_name_content").startsWith("根据国家相关规定"));
        // Each missing field gets its own toast: both empty, then only a name, then only an ID
        // number; none of them sends a real_auth request.
        realName.findViewById(id("btn_next")).performClick();
        awaitToast("请先输入真实姓名和身份证号码[1011]");
        type(realName, "edit_name", "张三");
        realName.findViewById(id("btn_next")).performClick();
        awaitToast("请输入您的身份证号[1013]");
        type(realName, "edit_name", "");
        type(realName, "edit_id_num", "110101199001011234");
        realName.findViewById(id("btn_next")).performClick();
        awaitToast("请输入您的真实姓名[1012]");
        assertTrue(server.requests("/api/user/real_auth").isEmpty());

        // li_switch and then login_bt go back through login, which shows a new real-name dialog
        // instance.
        realName.findViewById(id("li_switch")).performClick();
        realName.findViewById(id("login_bt")).performClick();
        Dialog again = awaitDialogWith("edit_id_num");
        assertNotSame(realName, again);
        type(again, "edit_name", "张三");
        type(again, "edit_id_num", "110101199001011234");
        again.findViewById(id("btn_next")).performClick();
        // Only after verification does the result reach the game, with code 1 and the registered
        // user id.
        await(() -> game.messages.size() == 1);
        awaitToast("实名认证成功");
        assertFalse(again.isShowing());
        assertEquals(1, (int) game.codes.get(0));
        assertEquals("10001", new JSONObject(game.messages.get(0)).getString("user_id"));
        // The closed real-name dialog is still the latest one, so no further dialog was opened
        // after the result.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    /**
     * Init needs a started Activity and reports its code through the listener; these tests expect
     * code 1 before any login.
     */
    private void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TZGamePlatform.getInstance().init(activity, null, game);
        await(() -> !game.inits.isEmpty());
        assertEquals(1, (int) game.inits.get(0));
    }

    /**
     * login shows its dialog before returning, so the latest dialog must have changed and be
     * showing right after the call.
     */
    private Dialog openLogin() {
        Dialog before = ShadowDialog.getLatestDialog();
        TZGamePlatform.getInstance().login(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Registers on the dialog's register page and waits for the result when no real name is asked. */
    private void register(Dialog dialog, String name, String password) {
        // Counting earlier requests lets the wait demand a new /sdk/login call rather than one
        // left from an earlier registration.
        int before = server.requests("/sdk/login").size();
        type(dialog, "edit_account", name);
        type(dialog, "edit_pwd", password);
        dialog.findViewById(id("reg_bt")).performClick();
        // Waiting for the dialog to close as well means this returns once login has moved past the
        // register page.
        await(() -> server.requests("/sdk/login").size() > before && !dialog.isShowing());
    }

    /** player01 logged in three days ago, 13912345678 two hours ago. */
    private void twoSavedAccounts() {
        // The first account registers from a fresh login dialog; the second needs the history
        // page's other-login link and then the register link.
        register(openLogin(), "player01", "secret1");
        await(() -> game.messages.size() == 1);
        Dialog dialog = openLogin();
        dialog.findViewById(id("tv_login_other")).performClick();
        dialog.findViewById(id("tv_username_register")).performClick();
        register(dialog, "13912345678", "secret2");
        await(() -> game.messages.size() == 2);
        // The file lists the newest account first, so index 0 is the phone account and index 1 is
        // player01.
        List<AccountBean> saved = AccountUtils.getAccountsFromFile(activity);
        long now = System.currentTimeMillis();
        // Login times are rewritten and saved back: 3 * 24 * 3600 * 1000L is 259200000 ms, three
        // days, and 2 * 3600 * 1000L is 7200000 ms, two hours.
        saved.get(1).setLoginTime(now - 3 * 24 * 3600 * 1000L);
        AccountUtils.addAccountToFile(activity, saved.get(1));
        saved.get(0).setLoginTime(now - 2 * 3600 * 1000L);
        AccountUtils.addAccountToFile(activity, saved.get(0));
    }

    /**
     * Opens the history drop-down, which is a PopupWindow, and returns its list view.
     */
    private ListView pullDown(Dialog dialog) {
        dialog.findViewById(id("iv_pull_down")).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id("list_drop"));
    }

    /**
     * Builds the row view fresh from the adapter, clicks its delete area and accepts the confirm
     * alert; settle then runs the work that the accept queued.
     */
    private void confirmDelete(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(id("iv_delete_icon_layout")).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除账号", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(0);
    }

    private PopupWindow latestPopup() {
        // Pop-ups are tracked by Robolectric's application shadow, not by the dialog, so the
        // latest one is taken from there.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Waits for a showing dialog that contains the named view, which tells dialogs apart by their
     * content rather than their class.
     */
    private Dialog awaitDialogWith(String viewName) {
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id(viewName)) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void type(Dialog dialog, String name, String text) {
        ((EditText) dialog.findViewById(id(name))).setText(text);
    }

    private String text(Dialog dialog, String name) {
        // Searches the decor view so that views anywhere in the dialog's window are found.
        return text(dialog.getWindow().getDecorView(), name);
    }

    private String text(View parent, String name) {
        return ((TextView) parent.findViewById(id(name))).getText().toString();
    }

    private int id(String name) {
        return res(name, "id");
    }

    /**
     * Resolves any resource type by name against the application, so it also works for drawables
     * and before activity is set.
     */
    private int res(String name, String type) {
        return LayoutUtil.getIdByName(name, type, RuntimeEnvironment.getApplication());
    }
}
