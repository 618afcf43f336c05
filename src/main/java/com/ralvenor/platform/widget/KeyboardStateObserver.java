/*
 * Watches the global layout passes of the content view's first child. On each pass it compares the
 * visible window height with the root view's height. The first change only records a baseline.
 * Later changes fire show or hide on the listener, which may be set at any time.
 */
package com.ralvenor.platform.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Tells when the soft keyboard opens or closes: the visible window height drops or returns by more
 * than a quarter of the screen.
 */
public class KeyboardStateObserver {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private final View content;
    private OnKeyboardVisibilityListener listener;
    private int usableHeightPrevious;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        // Needs the content view set already, because its first child is used at once.
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyChanged();
            }
        });
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    private void possiblyChanged() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        int hidden = fullHeight - usableHeightNow;
        if (listener != null && usableHeightPrevious != 0) {
            // For example, with a root of 2000 px, a visible height of 1200 hides 800, which is
            // above 500, so show; a visible height of 1900 hides 100, so hide.
            if (hidden > fullHeight / 4) {
                listener.onKeyboardShow();
            } else {
                listener.onKeyboardHide();
            }
        }
        // Recorded even without a listener, so setting one later does not replay missed changes.
        usableHeightPrevious = usableHeightNow;
    }
}
