/*
 * Places children in rows that wrap at the available width. Measuring and layout share one walk,
 * arrange. onMeasure runs it only for the total height and the widest row, and onLayout runs it
 * again to place each child, so both passes break rows at the same children. The widest field is
 * rewritten on every walk and is read right after the measuring walk.
 */
package com.mobile.sns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next one does not fit.
 * Children keep their margins.
 */
public class FlowLayout extends ViewGroup {
	private int widest;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first, with their margins through the measureChild override,
		// because arrange reads their measured sizes.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, every child fits on one row.
		int inner = mode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = arrange(inner, false) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void measureChild(View child, int widthSpec, int heightSpec) {
		// The 0 used-space arguments give each child the whole inner width, less the parent's
		// padding and the child's own margins.
		measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/** Walks the rows for the given inner width, placing the children if asked; returns the height. */
	private int arrange(int width, boolean layout) {
		int x = 0, y = 0, rowHeight = 0;
		widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			// A child wider than the row still goes first on a row of its own, since a break needs
			// x > 0. For example, with width 100, children of 60 and 50 go on two rows, the second
			// starting at the first row's height.
			if (x > 0 && x + w > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				int left = getPaddingLeft() + x + lp.leftMargin;
				int top = getPaddingTop() + y + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += w;
			widest = Math.max(widest, x);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
		}
		// Adds the last row, which the loop never adds to y. With no visible children the result
		// is 0.
		return y + rowHeight;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Anything other than MarginLayoutParams is converted, because arrange casts every child's
		// params to that type.
		return p instanceof MarginLayoutParams;
	}
}
