package com.prinono.jmt;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quaviro.sled.view.IndexHeadItemView;

/**
 * The home banner's pager: keeps a sideways swipe from the list around it, and holds the banner's
 * automatic scrolling while a finger is on it.
 */
public class IndexHeadViewPager extends ViewPager {

	private final IndexHeadItemView view;
	private final GestureDetector gestureDetector;

	public IndexHeadViewPager(IndexHeadItemView view, Context context, GestureDetector gestureDetector) {
		super(context);
		this.view = view;
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev) && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				IndexHeadItemView.stopScrolling(view);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				IndexHeadItemView.startScrolling(view);
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
