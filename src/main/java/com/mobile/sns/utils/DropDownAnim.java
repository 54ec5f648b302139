package com.mobile.sns.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens (down) or closes the target view by animating its height between 0 and targetHeight; the
 * target shows at the start of opening and is gone at the end of closing.
 */
public class DropDownAnim extends Animation {

	private final View target;
	private final int targetHeight;
	private final boolean down;

	public DropDownAnim(View target, int targetHeight, boolean down) {
		this.target = target;
		this.targetHeight = targetHeight;
		this.down = down;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float part = down ? interpolatedTime : 1 - interpolatedTime;
		target.getLayoutParams().height = (int) (targetHeight * part);
		if (down) {
			target.setVisibility(View.VISIBLE);
		} else if (interpolatedTime >= 1) {
			target.setVisibility(View.GONE);
		}
		target.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
