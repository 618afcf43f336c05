/*
 * Reads strings and colors from the application context's resources, and schedules, delays or
 * cancels Runnables on the main-thread handler held by MyApplication.
 */
package com.ralvenor.platform.utils;

import android.os.Handler;

import com.ralvenor.platform.application.MyApplication;

public class ValuesUtils {

	public static String getString(int pResId) {
		return MyApplication.getAppContext().getResources().getString(pResId);
	}

	public static int getColor(int pId) {
		return MyApplication.getAppContext().getResources().getColor(pId);
	}
	
	public static Handler getMainThreadHandler() {
		return MyApplication.getMainHandler();
	}
	
	public static void postTaskDelay(Runnable task, int delay) {
		// delay is in milliseconds, as Handler.postDelayed expects.
		getMainThreadHandler().postDelayed(task, delay);
	}
	
	public static void postTask(Runnable task) {
		getMainThreadHandler().post(task);
	}
	
	public static void removeTask(Runnable task) {
		// Removes only pending posts of this same Runnable instance.
		getMainThreadHandler().removeCallbacks(task);
	}

}
