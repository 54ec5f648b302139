/*
 * Static helpers for activities: caching the display size, hiding the title bar and converting dp
 * to pixels. noTitleBar must be called before the content view is set.
 */
package com.mobile.sns.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;

public class ActivityUtil {

	/** The screen's size in pixels, filled by initScreenData. */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	public static void initScreenData(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
	}

	public static void noTitleBar(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds the result. For example, 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
