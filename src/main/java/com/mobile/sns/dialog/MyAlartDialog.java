/*
 * Builds a two-button confirm dialog: the constructor only stores the title, message and listener,
 * and onCreate, which runs when the dialog is first shown, puts the text in place and routes both
 * buttons to onClick.
 */
package com.mobile.sns.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.sns.R;

/**
 * Title, message and two buttons; either button closes the dialog, then calls its listener.
 */
public class MyAlartDialog extends Dialog implements View.OnClickListener {

	public interface DialogBtnClickListener {
		void LeftBtnOnClick(View v);

		void RightBtnOnClick(View v);
	}

	private String title;
	private String message;
	private DialogBtnClickListener listener;

	public MyAlartDialog(Context context, String title, String message, DialogBtnClickListener listener) {
		super(context, R.style.Translucent_NoTitle);
		this.title = title;
		this.message = message;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alart);
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.message)).setText(message);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// A null listener is allowed; the buttons then only close the dialog.
		if (listener == null) {
			return;
		}
		// Any view other than btn_ok counts as the left button.
		if (v.getId() == R.id.btn_ok) {
			listener.RightBtnOnClick(v);
		} else {
			listener.LeftBtnOnClick(v);
		}
	}
}
