package com.mobile.sns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container for radio buttons that may sit in nested layouts. ReportActivity only declares a
 * field of this type and never fills it.
 */
public class MultiRadioGroup extends LinearLayout {

	public MultiRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
