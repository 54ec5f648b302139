package com.mobile.sns.view;

import android.view.View;

/**
 * Holds the contract of a page whose scrolling view a scrolling container follows.
 */
public class ScrollableHelper {

	public interface ScrollableContainer {
		/** The view that scrolls inside this page. */
		View getScrollableView();
	}
}
