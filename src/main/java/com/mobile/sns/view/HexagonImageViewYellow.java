/*
 * Same hexagon-clipped image view as the plain hexagon variant, but its outline color defaults to
 * #fdcb30 and its mask paint has bitmap filtering turned off. onDraw draws the drawable into a
 * saved layer, masks it with DST_IN against a bitmap holding the filled hexagon path, restores the
 * layer, then strokes the same path when the border is enabled. The mask and both Paints are built
 * on first draw and kept for later frames.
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

//*****六边形加黄边******
public class HexagonImageViewYellow  extends ImageView {
	private Paint paint;
	private int mWidth;
	private int mHeight;
	private Bitmap mask;
	private Paint Yellowpaint;
	private static final Xfermode MASK_XFERMODE;
	private int mLenght;//边长
	private int round_color= Color.parseColor("#fdcb30");
	private boolean isShowRound=true;
	static
	{
		MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	public HexagonImageViewYellow(Context context)
	{
		super(context);
	}

	public HexagonImageViewYellow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Index 0 of the HexagonImage attributes overrides the outline color and index 1 turns the
		// outline on or off; with no attribute the yellow default and a shown outline stay.
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.HexagonImage);
		round_color=a.getColor(0, round_color);
		isShowRound=a.getBoolean(1, true);
		a.recycle();
	}

	public HexagonImageViewYellow(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	protected void onDraw(Canvas canvas)
	{
		Drawable drawable = getDrawable();
		if ((drawable == null) || ((drawable instanceof NinePatchDrawable)))
		{
			return;
		}
		mWidth = getWidth();
		mHeight = getHeight();
		// Masking happens in its own layer so content beneath is kept.
		int saveCount = canvas.saveLayer(0.0F, 0.0F, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
		drawable.setBounds(0, 0, this.mWidth, this.mHeight);
		drawable.draw(canvas);

		if (this.paint == null)
		{
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(false);
			this.paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#fdcb30"));
			this.paint.setXfermode(MASK_XFERMODE);
			this.paint.setAlpha(255);
		}

		Path path = new Path();
		double pi=Math.PI/3;
		// Example at height 120: mLenght is 60, height is 60·cos(π/6)≈51.96 and width2 is
		// (120−103.9)/2≈8.04. Integer division puts the side vertices at y 60−30=30 and 60+30=90,
		// between the top point (w/2,0) and bottom point (w/2,120).
		mLenght=mHeight/2;
		float width=(float) (mLenght*Math.sin(pi/2));
		float height=(float) (mLenght*Math.cos(pi/2));
		float width2=(mHeight-2*height)/2;
		
		path.moveTo(getWidth()/2,0);
		path.lineTo(width2, getHeight()/2-mLenght/2);
		path.lineTo(width2, getHeight()/2+mLenght/2);
		path.lineTo(getWidth()/2, getHeight());
		path.lineTo(getWidth()-width2, getHeight()/2+mLenght/2);
		path.lineTo(getWidth()-width2, getHeight()/2-mLenght/2);
		path.close();
		                               

		// The mask is built once, on the first draw, and reused until recycled, so its hexagon
		// matches the view size at that draw.
		if ((this.mask == null) || (this.mask.isRecycled()))
		{
			Bitmap bitmap = Bitmap.createBitmap(this.mWidth, this.mHeight,
					Bitmap.Config.ARGB_8888);
			Canvas maskCanvas = new Canvas(bitmap);
			Paint maskPaint = new Paint();
			maskCanvas.drawPath(path, maskPaint);
			this.mask = bitmap;
		}
		canvas.drawBitmap(this.mask, 0.0F, 0.0F, this.paint);

		// Restoring before the stroke keeps the outline out of the masked layer, so it lies over
		// the clipped image instead of being cut by DST_IN.
		canvas.restoreToCount(saveCount);
		if(isShowRound){
			if (Yellowpaint==null) {
				Yellowpaint=new Paint();
				this.Yellowpaint.setStrokeWidth(2.0F);
				this.Yellowpaint.setAntiAlias(true);
				this.Yellowpaint.setStyle(Paint.Style.STROKE);
				// setAlpha runs after setColor, so the outline is always fully opaque regardless
				// of the configured color's alpha.
				this.Yellowpaint.setColor(round_color);
				this.Yellowpaint.setAlpha(255);
			}
			canvas.drawPath(path, Yellowpaint);
		}
	}
}
