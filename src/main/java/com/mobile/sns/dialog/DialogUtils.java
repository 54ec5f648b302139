package com.mobile.sns.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.mobile.sns.R;
import com.mobile.sns.application.MyApplication;
import com.mobile.sns.utils.ToastCustom;

public class DialogUtils {

	/** The one progress dialog of the app. */
	private static Dialog progressDialog;

	public static void startProgressDialog(Context context) {
		DismissProgressDialog();
		progressDialog = new Dialog(context, R.style.Translucent_NoTitle);
		progressDialog.setContentView(R.layout.dialog_progress);
		progressDialog.setCanceledOnTouchOutside(false);
		try {
			progressDialog.show();
		} catch (RuntimeException e) {
			progressDialog = null;
		}
	}

	public static void DismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (RuntimeException e) {
				// the window is already gone
			}
			progressDialog = null;
		}
	}

	/**
	 * Offers the system settings when there is no network; without a screen to show it on, says so
	 * in a toast.
	 */
	public static void setNetworkDialog(final Context context) {
		if (context == null) {
			ToastCustom.showToast(MyApplication.getContext(), R.string.dialog_netstate_title, 1900);
			return;
		}
		new MyAlartDialog(context, context.getString(R.string.dialog_netstate_title),
				context.getString(R.string.dialog_netstate_message),
				new MyAlartDialog.DialogBtnClickListener() {

					@Override
					public void RightBtnOnClick(View v) {
						context.startActivity(new Intent(Settings.ACTION_SETTINGS));
					}

					@Override
					public void LeftBtnOnClick(View v) {
					}
				}).show();
	}
}
