/*
 * Tests the SDK pay flow from two places: the WebView game shell and the SDK's own demo screen,
 * both against the stub SdkServer. A pay action or a button press makes the SDK post an order to
 * /sdk/pay and open a pay dialog. Pressing pay_bt sends a second /sdk/pay request, and the outcome
 * shows as a toast and as a button id logged on the server. The package-visible logIn and id
 * helpers register an account first, since paying needs a user id and token. Orders are checked by
 * reading what the server stored, matched by the game's cp_order_id.
 */
package com.ralvenor.platform;

import static com.ralvenor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvenor.TestSupport;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.stub.server.SdkServer;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamePayTest {

    /**
     * The gameLogin action as the page sends it, naming onGameLogin as the callback.
     */
    static final String GAME_LOGIN = "{\"action\":\"gameLogin\",\"callbackFunName\":\"onGameLogin\"}";

    private SdkServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Set before any activity is built; the minor case below instead real-names the user on
        // the server.
        server.setAntiAddiction(0);
    }

    @Test
    public void pagePayShowsTheOrderAndReportsUnpaidThenPaid() {
        MainActivity activity = startGameShell();
        // Logs in through the page's gameLogin action, so the SDK holds a user id and token before
        // paying.
        logIn(server, activity, () -> activity.DataListener(GAME_LOGIN));

        activity.DataListener(payAction("G1", 6, "60钻石"));
        Dialog dialog = awaitPayDialog(activity);
        assertEquals("60钻石", text(dialog, activity, "pay_goods_name"));
        // The dialog shows the price followed by 元, so a price of 6 reads "6元".
        assertEquals("6元", text(dialog, activity, "pay_price"));
        // The server already stores order G1 under the SDK's user id, so the order was posted
        // before pay_bt was pressed.
        Map<String, String> order = orderFor("G1");
        assertEquals(TZGamePlatform.getInstance().getUserId(), order.get("user_id"));
        dialog.findViewById(id(activity, "pay_bt")).performClick();
        // The stub reports orders unpaid until setPaid(true), so the first query ends with the
        // unpaid toast, button id 1026, and pay_status "0".
        await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> server.loggedButtonIds().contains(1026));
        assertEquals("0", orderFor("G1").get("pay_status"));

        // From here the stub reports orders as paid, so G2 ends with the success toast, button id
        // 1025, and pay_status "1".
        server.setPaid(true);
        activity.DataListener(payAction("G2", 30, "300钻石"));
        dialog = awaitPayDialog(activity);
        assertEquals("30元", text(dialog, activity, "pay_price"));
        dialog.findViewById(id(activity, "pay_bt")).performClick();
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> server.loggedButtonIds().contains(1025));
        assertEquals("1", orderFor("G2").get("pay_status"));
    }

    @Test
    public void cancellingThePayDialogReportsACancelledPayment() {
        MainActivity activity = startGameShell();
        logIn(server, activity, () -> activity.DataListener(GAME_LOGIN));
        activity.DataListener(payAction("G3", 6, "60钻石"));
        Dialog dialog = awaitPayDialog(activity);
        // pay_cancel closes the dialog without querying the order, which leaves a single /sdk/pay
        // request.
        dialog.findViewById(id(activity, "pay_cancel")).performClick();
        await(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        await(() -> server.loggedButtonIds().contains(1026));
        assertEquals("only the order was posted", 1, server.requests("/sdk/pay").size());
    }

    @Test
    public void refusedOrdersReachTheGameAsCodeZeroExceptTheMinorRestriction() throws Exception {
        MainActivity activity = startGameShell();
        // Nobody logged in since the server reset: whatever the SDK holds is no live token.
        activity.DataListener(payAction("G4", 6, "60钻石"));
        await(() -> "token invalid".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> server.loggedButtonIds().contains(1023));

        logIn(server, activity, () -> activity.DataListener(GAME_LOGIN));
        // A price of 0 is refused with the toast that the amount must be a positive integer.
        activity.DataListener(payAction("G5", 0, "60钻石"));
        await(() -> "订单金额必须为正整数".equals(ShadowToast.getTextOfLatestToast()));

        // Real-named as a minor on the server, the user may not pay more than 50.
        new URL(server.baseUrl() + "/api/user/real_auth?user_id=" + TZGamePlatform.getInstance().getUserId()
                + "&token=" + TZGamePlatform.getInstance().getToken()
                + "&real_name=Kid&id_card=110101" + (java.time.LocalDate.now().getYear() - 10) + "01010011")
                .openStream().close();
        // Waits until 1023 has been logged twice, so both earlier refusals are reported before the
        // counts below are taken.
        await(() -> Collections.frequency(server.loggedButtonIds(), 1023) == 2);
        // The toast count before the 60 payment lets the test check that exactly one toast
        // follows.
        int toasts = ShadowToast.shownToastCount();
        activity.DataListener(payAction("G6", 60, "600钻石"));
        await(() -> ShadowToast.shownToastCount() > toasts);
        // The extra 300 ms gives any later pay result toast time to appear; only the
        // anti-addiction toast may show.
        TestSupport.settle(300);
        assertEquals("no pay result toast", toasts + 1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("根据国家防沉迷规定"));
        // The limit adds no 1023 entry and leaves the server with no stored order.
        assertEquals("no failure reported", 2, Collections.frequency(server.loggedButtonIds(), 1023));
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void demoScreenPayButtonSignsItsOrderFromThePriceField() throws Exception {
        // The common module's demo activity; building it starts the SDK, and button id 1005 marks
        // its init result.
        com.ralvenor.common.activity.MainActivity demo =
                Robolectric.buildActivity(com.ralvenor.common.activity.MainActivity.class).setup().get();
        await(() -> server.loggedButtonIds().contains(1005));
        // Here the login dialog is opened by the demo's btn_login.
        logIn(server, demo, () -> demo.findViewById(com.ralvenor.common.R.id.btn_login).performClick());
        await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        String userId = TZGamePlatform.getInstance().getUserId();

        ((EditText) demo.findViewById(com.ralvenor.common.R.id.edit_text)).setText("");
        // An empty price field is refused at once with a toast and no dialog.
        demo.findViewById(com.ralvenor.common.R.id.btn_pay).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        ((EditText) demo.findViewById(com.ralvenor.common.R.id.edit_text)).setText("12");
        // With "12" the demo posts an order for 12, using its own fixed goods, role and server
        // fields.
        demo.findViewById(com.ralvenor.common.R.id.btn_pay).performClick();
        Dialog dialog = awaitPayDialog(demo);
        assertEquals("8号电池", text(dialog, demo, "pay_goods_name"));
        assertEquals("12元", text(dialog, demo, "pay_price"));
        // Only one order exists at this point, so the first stored value is the demo's order.
        Map<String, String> order = server.orders().values().iterator().next();
        assertEquals("12", order.get("price"));
        assertEquals(userId, order.get("open_id"));
        String cpOrderId = order.get("cp_order_id");
        // The sign is the MD5 of buy_num, goods_id, open_id, order_id, price, role_id and
        // server_id as key=value pairs, in alphabetical key order, joined by &, with the consumer
        // secret appended right after the last value.
        assertEquals(md5("buy_num=1&goods_id=1231&open_id=" + userId + "&order_id=" + cpOrderId
                + "&price=12&role_id=19283&server_id=34435YOUR_CONSUMER_SECRET"), order.get("sign"));

        dialog.findViewById(id(demo, "pay_bt")).performClick();
        // The demo's pay press also ends unpaid (1026), and /sdk/pay now holds two requests: the
        // order post and the query.
        await(() -> server.loggedButtonIds().contains(1026));
        assertEquals(2, server.requests("/sdk/pay").size());
    }

    /**
     * Builds and sets up a fresh shell activity and waits for its first page load.
     */
    private MainActivity startGameShell() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(com.tz.sgdmxdy.R.id.webview);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return activity;
    }

    /** Registers a new account in the SDK's login dialog that openLogin opens. */
    static void logIn(SdkServer server, Activity activity, Runnable openLogin) {
        // The dialog that was latest before openLogin runs is remembered, so the wait accepts only
        // a newer one rather than a leftover showing dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        openLogin.run();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id(activity, "edit_account"))).setText("player01");
        ((EditText) dialog.findViewById(id(activity, "edit_pwd"))).setText("secret");
        dialog.findViewById(id(activity, "reg_bt")).performClick();
        // 1041 is logged when the user info answers, right before the game hears of the login.
        await(() -> server.loggedButtonIds().contains(1041));
    }

    /**
     * Waits for a showing dialog that contains pay_bt, which tells the pay dialog apart from any
     * other dialog, such as the login dialog.
     */
    private Dialog awaitPayDialog(Activity activity) {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id(activity, "pay_bt")) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Searches the stored orders by cp_order_id and throws AssertionError instead of returning
     * null, so a missing order fails the test at once.
     */
    private Map<String, String> orderFor(String cpOrderId) {
        for (Map<String, String> order : server.orders().values()) {
            if (cpOrderId.equals(order.get("cp_order_id"))) {
                return order;
            }
        }
        throw new AssertionError("no order " + cpOrderId);
    }

    /**
     * The price is written unquoted as a JSON number and the other fields as fixed strings;
     * payAction("G5", 0, ...) therefore sends "price":0.
     */
    private static String payAction(String orderId, int price, String goodsName) {
        return "{\"action\":\"pay\",\"data\":{\"order_id\":\"" + orderId + "\",\"price\":" + price
                + ",\"goods_id\":\"g\",\"goods_name\":\"" + goodsName + "\",\"buy_num\":1,\"role_id\":\"r1\","
                + "\"server_id\":\"1\",\"sign\":\"s\"}}";
    }

    /**
     * Reads the text of a TextView in the dialog, found by resource name.
     */
    private static String text(Dialog dialog, Activity activity, String name) {
        return ((TextView) dialog.findViewById(id(activity, name))).getText().toString();
    }

    static int id(Activity activity, String name) {
        return LayoutUtil.getIdByName(name, "id", activity);
    }

    /**
     * BigInteger(1, digest) reads the digest as a positive number, and %032x pads it to 32 hex
     * digits; without the padding, a digest whose first byte is below 0x10 would give fewer
     * digits.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        return String.format("%032x", new BigInteger(1, digest));
    }
}
