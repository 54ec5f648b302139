/*
 * Builds one styled, single-line tag label from a string. It is wrap-content with 10 px margins,
 * 15 px padding, the shaped background and 14 sp black text, and it ends in an ellipsis when the
 * text overflows.
 */
package com.mobile.sns.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.sns.R;

public class CreateTextView {
	
	public static TextView createTextView(Context mContext,String mTextString){
		
		// These LinearLayout params only take effect when the caller adds the view to a
		// LinearLayout; margins and padding are raw pixels, not dp.
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		final TextView mTextView =new TextView(mContext);
		mTextView.setSingleLine();
		mTextView.setPadding(15, 15, 15,  15);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		mTextView.setSingleLine();
		mTextView.setGravity(Gravity.NO_GRAVITY);
		mTextView.setLayoutParams(params);
		mTextView.setBackgroundResource(R.drawable.textview_shape);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTextView.setTextColor(mContext.getResources().getColor(R.color.black));
		
		mTextView.setText(mTextString);
		
		return mTextView;
	}
}
