package com.mobile.sns.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Round avatar with a yellow ring, the round counterpart of HexagonImageViewYellow.
 */
public class CircleImageViewY extends CircleImageView {

	public CircleImageViewY(Context context) {
		this(context, null);
	}

	public CircleImageViewY(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageViewY(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRing(Color.parseColor("#fdcb30"), 2);
	}
}
