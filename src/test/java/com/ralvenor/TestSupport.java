package com.ralvenor;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.stub.server.SdkServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: the SDK server stand-in on the port the app is configured with, and a way
 * to let the main looper run until the app's asynchronous work has answered.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The running server with its state reset.
     */
    public static SdkServer server() {
        SdkServer server = SdkServer.start(Uri.parse(SDKUtils.getSDKURL(RuntimeEnvironment.getApplication())).getPort());
        server.reset();
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets queued main-thread work and quick network answers run for the given time.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The game's listener: records what the SDK told the game.
     */
    public static class GameListener implements TZGameGlobalListener {
        public final List<Integer> inits = new ArrayList<>();
        public final List<Integer> codes = new ArrayList<>();
        public final List<String> messages = new ArrayList<>();
        public int logouts;

        @Override
        public void onInitResult(int code, String msg) {
            inits.add(code);
        }

        @Override
        public void onLoginResult(int code, String msg) {
            codes.add(code);
            messages.add(msg);
        }

        @Override
        public void onPayResult(int code, String msg) {
        }

        @Override
        public void onLogOut() {
            logouts++;
        }

        @Override
        public void doExitGame() {
        }
    }
}
