package com.quanodex.lockscreen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The lock screen's pager. While paging is off a swipe moves no page, but setCurrentItem still
 * does.
 */
public class LockPager extends ViewPager {

	private boolean pagingEnabled = true;

	public LockPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Keeps all max_pages pages alive: the one shown and the max_pages - 1 others. */
	public void set_max_pages(int max_pages) {
		setOffscreenPageLimit(max_pages - 1);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}
}
