package com.mobile.sns.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Round avatar with a white ring, used for the large picture on a person's page.
 */
public class CircleImageNewView extends CircleImageView {

	public CircleImageNewView(Context context) {
		this(context, null);
	}

	public CircleImageNewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRing(Color.WHITE, 3);
	}
}
