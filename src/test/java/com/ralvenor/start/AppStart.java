/*
 * Builds one app activity under Robolectric with SdkServer listening on the port of the SDK URL,
 * then prints what the screen holds: visible texts, loaded web pages and the latest showing
 * dialog. The screen system property picks the activity: game and demo map to two MainActivity
 * classes, and anything else uses the package's launch intent. After setup the test alternates
 * real sleeps with main-looper idling so background work can post its results before anything is
 * printed.
 */
package com.ralvenor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.stub.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host (Robolectric) with the SDK server stand-in running and prints what
 * the screen holds. -Dscreen=launcher (default), game (the game shell) or demo (the SDK demo).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server has to be listening before the activity is built, because setup may already
        // send requests to the SDK URL.
        SdkServer.start(Uri.parse(SDKUtils.getSDKURL(app)).getPort());
        String screen = System.getProperty("screen", "launcher");
        Intent intent;
        if ("game".equals(screen)) {
            intent = new Intent(app, com.ralvenor.platform.MainActivity.class);
        } else if ("demo".equals(screen)) {
            intent = new Intent(app, com.ralvenor.common.activity.MainActivity.class);
        } else {
            // The launcher class is only known at run time from this intent, so it is loaded by
            // name below.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        // setup() runs the activity through create, start and resume; asSubclass throws if the
        // named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Thirty rounds give background threads about three seconds in all, and each idle runs
        // whatever they posted to the main thread meanwhile.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== activity: " + activity.getClass().getName());
        // Robolectric records activities started by startActivity instead of launching them, so a
        // screen that forwards elsewhere is reported by name here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== started: " + next.getComponent().getClassName());
        }
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree, even children that are
        // themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Robolectric renders no page, so a WebView is reported by the last URL it was told to
        // load.
        if (view instanceof WebView) {
            System.out.println(indent + "page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list rather than a
                // tree.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
