/*
 * Turns a HorizontalScrollView into a pager over its single child layout, treating every three
 * children as one page. onMeasure records the left edge of each page's first child in
 * PageXPositionList. onTouchEvent lets the base class drag during down and move, then on release
 * picks the previous, next or same page from the horizontal travel, smooth-scrolls to that page's
 * recorded X and reports the index to the listener. gotoPage and setCurrentPage change the index
 * without notifying the listener.
 */
package com.mobile.sns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class MyHorizontalScroll extends HorizontalScrollView {
	
	private boolean startMoving;
	private int downX = 0;
	/** 各页起始X坐标*/
	private ArrayList<Integer> PageXPositionList=new ArrayList<Integer>();
	/** 当前页数*/
	private int currentPage=0;
	/** 总页数*/
	private int pageCount;
	/** 子View的个数*/
	private int childCount;
	private ViewGroup layout;
	
	public void setListener(IndicatorChangeListener listener) {
		this.listener = listener;
	}

	IndicatorChangeListener listener;
	
	public MyHorizontalScroll(Context context) {
		super(context);
	}

	public MyHorizontalScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	/**
	 * Only the two-argument constructor calls this, so a view built in code keeps the default
	 * scroll bar settings.
	 */
	private void init() {
		this.setHorizontalScrollBarEnabled(false);
		this.setScrollbarFadingEnabled(false);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Page starts are rebuilt on every measure from child positions of the previous layout;
		// children that are still 0 wide are skipped, so the list can hold fewer than pageCount
		// entries. Example: 7 children give pageCount 2.
		layout = (ViewGroup) this.getChildAt(0);
		if (layout != null) {
			this.childCount = layout.getChildCount();
			pageCount=childCount/3;
			PageXPositionList.clear();
			Log.v("hl","MyHorizontalScroll,childCount = "+childCount+"，  pageCount"+pageCount);
			for (int i = 0; i < pageCount; i++) {
				if (layout.getChildAt(i*3).getWidth() > 0) {// 跳过宽度为0的子View
					PageXPositionList.add(layout.getChildAt(i*3).getLeft());
					Log.v("hl","child_"+i*3+"_"+layout.getChildAt(i*3).getLeft());
				}
			}
			for (int i = 0; i < childCount; i++) {
				if (layout.getChildAt(i).getWidth() > 0) {
					Log.v("hl","child_"+i+"__"+layout.getChildAt(i).getLeft());
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the child count is not divisible by three, every touch is consumed and the view
		// neither drags nor pages.
		if (childCount%3!=0) {
			return true;
		}
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!startMoving) {
				// The start X is taken on touch-down, or on the first move when a child took the
				// touch-down.
				this.downX = (int) ev.getX();
				startMoving = true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			startMoving = false;
			Log.v("hl","__UPX"+ev.getX()+"__downX="+downX+"__"+(ev.getX() - downX));
			// Example: down at 300 and up at 220 give −80, past the 50 px threshold and negative,
			// so the next page is shown if one exists; travel of 50 px or less snaps back to the
			// current page.
			if (Math.abs(ev.getX() - downX) > 50) {// 满足滑动页面和回退的条件
				if (ev.getX() - downX > 0) {// 右滑
					if (currentPage > 0) {// 当当前页数大于0的时候才进行页面的切换，否则回退到当前Item
						currentPage--;
						this.smoothScrollTo(PageXPositionList.get(currentPage), 0);
						Log.v("hl",PageXPositionList.get(currentPage)+"MyHorizontalScroll,右滑,currentPage = "+currentPage);
					} 
				} else {// 左滑
					if (currentPage < PageXPositionList.size() -1) {// 当前页不是最后一页时才进行页面的切换
						currentPage++;
						this.smoothScrollTo(PageXPositionList.get(currentPage), 0);
						Log.v("hl",PageXPositionList.get(currentPage)+"MyHorizontalScroll,左滑,currentPage = "+currentPage);
					} 
				}
			} else {// 回退
				if (currentPage <= PageXPositionList.size() - 1) {

					this.smoothScrollTo(PageXPositionList.get(currentPage), 0);
				}
			}
			// The listener is called on every release, so setListener must run before the first
			// touch-up; returning true keeps the base class from flinging.
			listener.IndicatorChange(currentPage);
			return true;
		
		
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * pageIndex must be a valid index into the page start list.
	 */
	public void gotoPage(int pageIndex) {
		this.smoothScrollTo(PageXPositionList.get(pageIndex), 0);
		setCurrentPage(pageIndex);
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	public interface IndicatorChangeListener {
		public void IndicatorChange(int indicatorNow);
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}
}
