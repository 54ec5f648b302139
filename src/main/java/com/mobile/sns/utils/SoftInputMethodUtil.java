/*
 * Hides the on-screen keyboard for the window that holds the given EditText.
 */
package com.mobile.sns.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputMethodUtil {

	public static void hideSoftInputFromWindow(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 asks for the keyboard to be hidden however it was shown.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
