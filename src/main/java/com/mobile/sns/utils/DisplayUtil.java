/*
 * Converts a pixel size to dp by dividing by screen density, rounding to nearest.
 */
package com.mobile.sns.utils;

import android.content.Context;

public class DisplayUtil {

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
