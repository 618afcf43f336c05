package com.ralvenor.platform.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Measures the display cutout ("notch") at the top of the screen.
 */
public class ISBangs {

    public interface NotchHeightCallback {
        void onHeight(int height);
    }

    /**
     * Calls back once the window is attached, with the notch height in pixels (0 without one).
     */
    public static void nochHeight(Activity activity, final NotchHeightCallback callback) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        height = cutout.getSafeInsetTop();
                    }
                }
                callback.onHeight(height);
            }
        });
    }
}
