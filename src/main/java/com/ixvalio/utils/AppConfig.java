package com.ixvalio.utils;

import android.app.Activity;
import android.content.Context;

public class AppConfig {
	public static String baseUrl = "http://api.service.example/";
	public static boolean debugMode = false;
	/**
	 * Defaults to true; resetForeground restores that value.
	 */
	protected static boolean foreground = true;
	
	public static void resetForeground() {
		foreground = true;
	}
	
	/**
	 * Shows a short toast on the UI thread when the context is an Activity.
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		// Non-Activity contexts are ignored silently, since only an Activity offers runOnUiThread
		// here.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new ToastRunnable(context, msg));
		}
	}
	
	public static boolean isForeground() {
		return foreground;
	}
}
