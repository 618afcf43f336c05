/*
 * Runs one-shot property animations on a RelativeLayout to show or hide it, either by fading its
 * alpha or by sliding it along translationY by its own height. The hiding variants set visibility
 * to GONE only from an end listener, so the view stays visible while it animates out. The showing
 * variants make it VISIBLE without waiting for the animation.
 */
package com.ralvenor.channel.ralvenor.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

public class AnimationUtil {

    // 淡入效果
    public static void fadeIn(RelativeLayout view, int duration) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(duration);
        fadeIn.start();
        view.setVisibility(View.VISIBLE);
    }

    // 淡出效果
    public static void fadeOut(final RelativeLayout relativeLayout, int duration) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(relativeLayout, "alpha", 1f, 0f);
        fadeOut.setDuration(duration);
        fadeOut.start();
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is applied only once the fade has finished; setting it earlier would cut
                // the fade off at once.
                relativeLayout.setVisibility(View.GONE);
            }
        });
    }

    // 从底部滑入效果
    public static void slideInFromBottom(RelativeLayout view, int duration) {
        view.setVisibility(View.VISIBLE);
        // Slides up from one view height below the resting position to 0. If the view has not been
        // laid out yet, getHeight() is 0 and the slide shows no motion.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0f);
        slideIn.setDuration(duration);
        slideIn.start();
        slideIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    // 向底部滑出效果
    public static void slideOutToBottom(RelativeLayout view, int duration) {
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight());
        slideOut.setDuration(duration);
        slideOut.start();
        slideOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view leaves the layout only after it has moved its full height down.
                view.setVisibility(View.GONE);
            }
        });
    }
}
