/*
 * Exercises UserGuideActivity, the consent step before the game. Without stored consent it
 * requests /api/config2 and shows a UserGuideDialog, or a NetErrDialog when the server is down or
 * the config cannot be read. With stored consent it starts the game's MainActivity at once and
 * sends no request. Agreeing stores consent and opens the game, while refusing on the second page
 * or dismissing the network error finishes the activity and exits with status 0. trapExit swaps in
 * a SecurityManager that turns that exit into ExitCalled, and restoreExit puts the previous
 * manager back after each test that swapped it.
 */
package com.ralvenor.common.activity;

import static com.ralvenor.TestSupport.await;
import static com.ralvenor.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralvenor.TestSupport;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.dialog.NetErrDialog;
import com.ralvenor.common.dialog.UserGuideDialog;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.stub.server.SdkServer;

import java.security.Permission;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    private SdkServer server;
    private UserGuideActivity activity;
    /**
     * The manager that was in place before trapExit; it is read back only when exitTrapped is
     * true.
     */
    private SecurityManager previousSecurityManager;
    /**
     * Set by trapExit, so restoreExit touches the SecurityManager only in tests that replaced it.
     */
    private boolean exitTrapped;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @After
    @SuppressWarnings("removal")
    public void restoreExit() {
        if (exitTrapped) {
            System.setSecurityManager(previousSecurityManager);
        }
    }

    @Test
    public void firstStartAsksForConsentAndAgreeOpensTheGame() {
        Dialog dialog = startAndAwait(UserGuideDialog.class);
        assertEquals("用户协议与隐私政策", text(dialog, "guide_title"));
        // Exactly one config request was made for this start.
        assertEquals(1, server.requests("/api/config2").size());
        await(() -> server.loggedButtonIds().contains(979));

        dialog.findViewById(id("guide_agree")).performClick();
        // The agree click closes the dialog and stores consent before it returns, so these checks
        // need no await.
        assertFalse(dialog.isShowing());
        assertTrue(SDKDataConfig.getIsAgrreeGuide(activity));
        assertGameOpened();
        await(() -> server.loggedButtonIds().contains(981));
    }

    @Test
    public void disagreeShowsTheSecondPageWhereReconsiderReturnsAndRefuseEndsTheApp() {
        Dialog dialog = startAndAwait(UserGuideDialog.class);
        // The same dialog instance switches to its second page, and its title and button texts are
        // read again from it.
        dialog.findViewById(id("guide_disagree")).performClick();
        assertEquals("温馨提示", text(dialog, "guide_title"));
        assertEquals("再想想", text(dialog, "guide_agree"));
        assertEquals("狠心拒绝", text(dialog, "guide_disagree"));

        // On the second page guide_agree is the reconsider button, and it brings the first page
        // back with its original texts.
        dialog.findViewById(id("guide_agree")).performClick();
        assertEquals("用户协议与隐私政策", text(dialog, "guide_title"));
        assertEquals("同意", text(dialog, "guide_agree"));

        // Refusing takes two disagree clicks: this one reaches the second page again, and the next
        // one exits with status 0, which is caught as ExitCalled.
        dialog.findViewById(id("guide_disagree")).performClick();
        assertEquals(0, assertThrows(ExitCalled.class, () -> dialog.findViewById(id("guide_disagree")).performClick()).status);
        assertTrue(activity.isFinishing());
        // A refusal must leave consent unstored and start no game activity.
        assertFalse(SDKDataConfig.getIsAgrreeGuide(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        await(() -> server.loggedButtonIds().containsAll(List.of(982, 983, 984)));
    }

    @Test
    public void laterStartWithConsentStoredOpensTheGameAtOnceEvenWithTheServerDown() {
        // The server is set to fail consent config, so opening the game shows that stored consent
        // goes straight to it.
        server.setConsentAvailable(false);
        // Consent is written to the application's storage before the activity is built, so the
        // screen finds it on start.
        SDKDataConfig.setIsAgrreeGuide(RuntimeEnvironment.getApplication(), true);
        activity = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        assertGameOpened();
        // settle gives a late request room to show up before the zero count is taken.
        settle(300);
        assertEquals(0, server.requests("/api/config2").size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverDownShowsTheNetworkErrorWhoseDismissEndsTheApp() {
        server.setConsentAvailable(false);
        Dialog dialog = startAndAwait(NetErrDialog.class);
        await(() -> server.loggedButtonIds().contains(985));

        dialog.findViewById(id("net_err_bt")).performClick();
        // The exit is reached only once settle(0) runs the work that follows the click, which is
        // where ExitCalled is thrown.
        assertEquals(0, assertThrows(ExitCalled.class, () -> settle(0)).status);
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void consentAnswerWithoutAReadableConfigShowsTheNetworkError() {
        // Both answers are well-formed envelopes whose data is not a usable config: an empty
        // object and a bare JSON string.
        String[] answers = {"{}", "\"not json\""};
        for (int i = 0; i < answers.length; i++) {
            server.replaceAnswer("/api/config2", "{\"status\":200,\"msg\":\"success\",\"data\":" + answers[i] + "}");
            Robolectric.buildActivity(UserGuideActivity.class).setup();
            // Each start logs button 985 once more, so the count to wait for is i + 1, copied to a
            // final local for the lambda.
            int logged = i + 1;
            await(() -> Collections.frequency(server.loggedButtonIds(), 985) == logged);
            settle(0);
            assertTrue(answers[i], ShadowDialog.getLatestDialog() instanceof NetErrDialog);
        }
    }

    /**
     * Builds the activity, waits until the latest dialog is a showing instance of type, and only
     * then traps exits, so start-up runs under the normal SecurityManager.
     */
    private Dialog startAndAwait(Class<? extends Dialog> type) {
        activity = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        trapExit();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * From here to the end of the test, the app's System.exit(0) throws ExitCalled instead of
     * ending the test JVM. Installed once the screen is up, where the app's exits happen.
     */
    @SuppressWarnings("removal")
    private void trapExit() {
        previousSecurityManager = System.getSecurityManager();
        // Both checkPermission overloads allow everything, so only checkExit changes behaviour.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        exitTrapped = true;
    }

    /**
     * The game screen is matched by its class name string, and the guide activity must be
     * finishing once it has started it.
     */
    private void assertGameOpened() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralvenor.platform.MainActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }

    private int id(String name) {
        return LayoutUtil.getIdByName(name, "id", activity);
    }

    /**
     * Extends SecurityException so it can be thrown from checkExit, and carries the requested
     * status for assertThrows to read.
     */
    private static final class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }
}
