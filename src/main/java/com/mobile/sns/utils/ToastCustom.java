/*
 * Shows toasts built from the toast layout, always on the main thread. A static field holds the
 * last toast so the next call can cancel it, and a delayed cancel on the main Handler ends each
 * toast after the requested milliseconds.
 */
package com.mobile.sns.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.sns.R;

/**
 * A toast in the house look shown for the given milliseconds; a new one replaces the last. Safe
 * to call from any thread.
 */
public class ToastCustom {

	private static Toast current;

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}

	public static void showToast(final Context context, final String text, final int duration) {
		Handler main = new Handler(Looper.getMainLooper());
		// A call from another thread re-posts itself to the main looper, and that repeated call
		// takes the path below.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			main.post(() -> showToast(context, text, duration));
			return;
		}
		if (current != null) {
			current.cancel();
		}
		// The toast length only picks short or long; for example, 3000 gives LENGTH_LONG. The
		// delayed cancel sets the actual end.
		final Toast toast = Toast.makeText(context.getApplicationContext(), text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		View layout = LayoutInflater.from(context).inflate(R.layout.toast, null);
		((TextView) layout.findViewById(R.id.txt)).setText(text);
		layout.findViewById(R.id.img).setVisibility(View.GONE);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, -100);
		toast.show();
		current = toast;
		// Cancels this toast rather than current, so it never cuts short a newer toast.
		main.postDelayed(() -> toast.cancel(), duration);
	}
}
