package com.ralvenor.common.juhesdk.utils;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ralvenor.platform.utils.AndroidBug5497Workaround2;

/**
 * Full-screen activities do not resize for the soft keyboard; this refits the content to the
 * visible part of the window on every layout, so that focused inputs stay on screen.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        final AndroidBug5497Workaround2 workaround = AndroidBug5497Workaround2.getInstance(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                workaround.possiblyResizeChildOfContent();
            }
        });
    }
}
