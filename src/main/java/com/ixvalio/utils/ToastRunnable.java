/*
 * Runnable that shows its message as a short toast; AppConfig.showToast posts it to an Activity's
 * UI thread.
 */
package com.ixvalio.utils;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final Context context;
	final String msg;

	ToastRunnable(Context context, String msg) {
		this.context = context;
		this.msg = msg;
	}

	public void run() {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
