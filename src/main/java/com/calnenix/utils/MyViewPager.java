/*
 * A ViewPager whose swiping can be turned off. While paging is disabled, both touch handlers
 * return false, so the pager neither intercepts nor consumes touches and its child views still
 * receive them.
 */
package com.calnenix.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	/**
	 * Swiping is on by default.
	 */
	private boolean isSwipeEnabled = true;
 
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
 
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isSwipeEnabled ? super.onTouchEvent(event) : false;
	}
 
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isSwipeEnabled ? super.onInterceptTouchEvent(event) : false;
	}
 
	public void setPagingEnabled(boolean isSwipeEnabled) {
		this.isSwipeEnabled = isSwipeEnabled;
	}
 
}
