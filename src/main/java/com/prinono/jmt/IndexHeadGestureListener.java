package com.prinono.jmt;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quaviro.sled.view.IndexHeadItemView;

/**
 * Tells the home banner's pager whether a gesture moves sideways (a page swipe) rather than up or
 * down (the list's scroll).
 */
public class IndexHeadGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final IndexHeadItemView view;

	public IndexHeadGestureListener(IndexHeadItemView view) {
		this.view = view;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return Math.abs(distanceX) > Math.abs(distanceY);
	}
}
