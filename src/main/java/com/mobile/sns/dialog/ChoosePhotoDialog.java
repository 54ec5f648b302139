/*
 * Shows the photo choice as a bottom-anchored dialog: onCreate wires all three rows to onClick,
 * which closes the dialog and then reports the choice to the listener given at construction.
 */
package com.mobile.sns.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.mobile.sns.R;

/**
 * Bottom sheet: take a photo, pick one from the album, or cancel. Each choice closes it.
 */
public class ChoosePhotoDialog extends Dialog implements View.OnClickListener {

	public interface CallBackListener {
		void clickTackPhoto();

		void clickLocation();
	}

	private CallBackListener listener;

	public ChoosePhotoDialog(Context context, CallBackListener listener) {
		super(context, R.style.Translucent_NoTitle);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_photo);
		getWindow().setGravity(Gravity.BOTTOM);
		findViewById(R.id.tv_takePhoto).setOnClickListener(this);
		findViewById(R.id.tv_location).setOnClickListener(this);
		findViewById(R.id.tv_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Cancel matches neither branch, so it only closes the dialog; the listener is called
		// without a null check, so it must be non-null.
		if (v.getId() == R.id.tv_takePhoto) {
			listener.clickTackPhoto();
		} else if (v.getId() == R.id.tv_location) {
			listener.clickLocation();
		}
	}
}
