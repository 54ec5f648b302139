package com.mobile.sns.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Title that runs from right to left across the view, over and over, once startScroll is called.
 */
public class AutoScrollTextView extends TextView {
	private float textLength;
	private float viewWidth;
	private float step;
	private boolean isStarting = false;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Measures the current text. Before the view is laid out its width is unknown, so the width
	 * of the screen stands in for it.
	 */
	public void init(WindowManager windowManager) {
		textLength = getPaint().measureText(getText().toString());
		viewWidth = getWidth();
		if (viewWidth == 0 && windowManager != null) {
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			viewWidth = dm.widthPixels;
		}
		step = 0;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isStarting) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
		canvas.drawText(getText().toString(), viewWidth - step, y, paint);
		// The text starts just off the right edge and restarts once it has left on the left.
		step += getResources().getDisplayMetrics().density;
		if (step > viewWidth + textLength) {
			step = 0;
		}
		invalidate();
	}
}
