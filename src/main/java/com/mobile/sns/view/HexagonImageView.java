/*
 * Draws an ImageView's drawable clipped to a pointy-topped hexagon, then optionally strokes the
 * hexagon outline on top. onDraw paints the drawable into an offscreen layer, builds the hexagon
 * path from the view height, and blends a cached mask bitmap of that path with DST_IN so only
 * pixels inside the hexagon survive. It then restores the layer and draws the border over the
 * result. Both Paints and the mask are created lazily on the first draw and reused afterwards.
 */
package com.mobile.sns.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.sns.R;

public class HexagonImageView extends ImageView {
	private Paint paint;
	private int mWidth;
	private int mHeight;
	private Bitmap mask;
	private Paint Yellowpaint;
	private static final Xfermode MASK_XFERMODE;
	private int mLenght;// 边长
	private int round_color = Color.parseColor("#00000000");
	private boolean isShowRound = true;
	static {
		MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	public HexagonImageView(Context context) {
		super(context);
	}

	public HexagonImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attribute index 0 is the border color and index 1 toggles the border; the one-argument
	 * constructor skips this and keeps the field defaults.
	 */
	public HexagonImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HexagonImage);
		round_color = a.getColor(0, round_color);
		isShowRound = a.getBoolean(1, true);
		a.recycle();
	}

	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Nothing at all, not even the border, is drawn for a missing drawable or a nine-patch.
		if ((drawable == null) || ((drawable instanceof NinePatchDrawable))) {
			return;
		}
		mWidth = getWidth();
		mHeight = getHeight();
		// The offscreen layer keeps the DST_IN mask from touching anything
		// drawn earlier on this canvas.
		int saveCount = canvas.saveLayer(0.0F, 0.0F, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
		drawable.setBounds(0, 0, mWidth, mHeight);
		drawable.draw(canvas);

		if (this.paint == null) {
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#fdcb30"));
			// DST_IN keeps the drawable's pixels scaled by the mask bitmap's alpha, so only the
			// mask's shape, not this paint's color, decides what remains.
			this.paint.setXfermode(MASK_XFERMODE);
			this.paint.setAlpha(255);
		}

		Path path = new Path();
		double pi = Math.PI / 3;
		// Example at height 200: mLenght is 100, height is 100·cos(π/6)≈86.6 and width2 is
		// (200−173.2)/2≈13.4. The vertices are (w/2,0), (13.4,50), (13.4,150), (w/2,200),
		// (w−13.4,150), (w−13.4,50); for a 200-wide view that is a regular hexagon of side 100.
		mLenght = mHeight / 2;
		float width = (float) (mLenght * Math.sin(pi / 2));
		float height = (float) (mLenght * Math.cos(pi / 2));
		float width2 = (mHeight - 2 * height) / 2;
		path.moveTo(getWidth() / 2, 0.0F);
		path.lineTo(width2, getHeight() / 2 - mLenght / 2);
		path.lineTo(width2, getHeight() / 2 + mLenght / 2);
		path.lineTo(getWidth() / 2, getHeight());
		path.lineTo(getWidth() - width2, getHeight() / 2 + mLenght / 2);
		path.lineTo(getWidth() - width2, getHeight() / 2 - mLenght / 2);
		path.close();

		if ((this.mask == null) || (this.mask.isRecycled())) {
			Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight,
					Bitmap.Config.ARGB_8888);
			Canvas maskCanvas = new Canvas(bitmap);
			Paint maskPaint = new Paint();
			maskCanvas.drawPath(path, maskPaint);
			this.mask = bitmap;
		}
		canvas.drawBitmap(this.mask, 0.0F, 0.0F, this.paint);

		canvas.restoreToCount(saveCount);
		if (isShowRound) {
			if (Yellowpaint == null) {
				Yellowpaint = new Paint();
				this.Yellowpaint.setStrokeWidth(2.0F);
				this.Yellowpaint.setAntiAlias(true);
				this.Yellowpaint.setStyle(Paint.Style.STROKE);
				// setAlpha after setColor makes the outline opaque whatever alpha the configured
				// color had, so the transparent default gives a black line.
				this.Yellowpaint.setColor(round_color);
				this.Yellowpaint.setAlpha(255);
			}
			canvas.drawPath(path, this.Yellowpaint);
		}
	}
}
