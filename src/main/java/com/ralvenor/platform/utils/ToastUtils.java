/*
 * Shows toast messages, using either one shared Toast or a fresh one. String resources are
 * resolved through ValuesUtils, and the application context is the fallback. The variants that
 * post to the main-thread handler can be called from any thread. show and showToast(String, int)
 * act on the calling thread.
 */
package com.ralvenor.platform.utils;

import android.content.Context;
import android.widget.Toast;

import com.ralvenor.platform.application.MyApplication;

public class ToastUtils {
	public static Toast mToast;

	public static void show(String pMsg) {
		showToast(pMsg, Toast.LENGTH_SHORT);
	}

	public static void show(int pId) {
		show(ValuesUtils.getString(pId));
	}

	public static void showToast(String msg, int duration) {
		// The toast is created once and then reused, so later calls change only its text and
		// duration.
		if (mToast == null) {
			mToast = Toast.makeText(MyApplication.getAppContext(), "", duration);
		}
		mToast.setText(msg);
		mToast.setDuration(duration);
		mToast.show();
	}


	/**
	 * Shows msg for the given context from any thread; isLong picks the long duration.
	 */
	public static void showToast(final Context context, final String msg, final boolean isLong) {
		// A null context falls back to the application context.
		final Context ctx = context != null ? context : MyApplication.getAppContext();
		ValuesUtils.getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showSafely(int pId) {
		showSafely(ValuesUtils.getString(pId));
	}

	public static void showSafely(final String msg) {
		ValuesUtils.getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				// Same lazily created shared toast as showToast, but here it is created and
				// updated on the main thread.
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getAppContext(), "", Toast.LENGTH_SHORT);
				}
				mToast.setText(msg);
				mToast.show();
			}
		});
	}

}
