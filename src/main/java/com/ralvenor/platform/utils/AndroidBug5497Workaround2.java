/*
 * Resizes the activity's content view to the bottom of the visible window frame whenever that edge
 * moves. A keyboard over a full-screen layout then shrinks the layout instead of covering it.
 */
package com.ralvenor.platform.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Full-screen activities do not resize for the soft keyboard: possiblyResizeChildOfContent fits
 * the content to the visible part of the window.
 */
public class AndroidBug5497Workaround2 {

    private final Activity activity;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround2(Activity activity) {
        this.activity = activity;
    }

    public static AndroidBug5497Workaround2 getInstance(Activity activity) {
        // A new object each call, so usableHeightPrevious starts at 0 and the first call that sees
        // a non-zero bottom sets a height.
        return new AndroidBug5497Workaround2(activity);
    }

    public void possiblyResizeChildOfContent() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        // This is bottom, not height: a visible frame from 80 to 1200 sets the child's height to
        // 1200 px.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            child.getLayoutParams().height = usableHeightNow;
            child.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
