package com.mobile.sns.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image cut to the largest circle that fits the view, with an optional ring around it.
 * The background is drawn as it is, so a background resource stays visible around the circle.
 */
public class CircleImageView extends ImageView {
	private final Path clip = new Path();
	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(0);
	}

	/** Sets the ring; a width of 0 draws none. The width is in dp. */
	protected void setRing(int color, float widthDp) {
		ring.setColor(color);
		ring.setStrokeWidth(widthDp * getResources().getDisplayMetrics().density);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		clip.reset();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		float w = ring.getStrokeWidth();
		if (w > 0) {
			canvas.drawCircle(cx, cy, r - w / 2, ring);
		}
	}
}
