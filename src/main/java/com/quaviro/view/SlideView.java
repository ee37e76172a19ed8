/*
 * Keeps only the child at currentItem visible. When setCurrentItem changes the index, it slides
 * that child in over 200 ms, from the right when moving forward and from the left when moving
 * back. While canDrag is set, a GestureDetector sees the touches. A fling that is more horizontal
 * than vertical moves one child forward when it goes leftward and one back when it goes rightward,
 * within the child count.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one of its children at a time, sliding to the one setCurrentItem names (BTDevelopActivity's
 * scan/start button); with dragging allowed, a sideways fling moves to the next or previous child.
 */
public class SlideView extends FrameLayout {
	/**
	 * Starts at 0, so after inflation the first child is the one shown.
	 */
	protected int currentItem;
	protected boolean canDrag = true;
	protected final GestureDetector gestureDetector;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A negative velocityX is a leftward fling and advances: from item 1, a left fling
				// targets 2 and a right fling targets 0.
				int next = currentItem + (velocityX < 0 ? 1 : -1);
				if (Math.abs(velocityX) > Math.abs(velocityY) && next >= 0 && next < getChildCount()) {
					setCurrentItem(next);
				}
				return true;
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children inflated from XML are all visible until this hides every one but currentItem.
		showItem();
	}

	public void setCanDrag(boolean canDrag) {
		this.canDrag = canDrag;
	}

	public void setCurrentItem(int item) {
		int from = currentItem;
		currentItem = item;
		showItem();
		// For an index outside the children, showItem has already hidden every child and there is
		// nothing to animate.
		View child = getChildAt(item);
		if (child != null && from != item) {
			// Moving from 0 to 1 in a 300 px wide view starts the new child at +300 and slides it
			// to 0; moving back starts it at -300.
			child.setTranslationX((item > from ? 1 : -1) * getWidth());
			child.animate().translationX(0f).setDuration(200);
		}
	}

	protected void showItem() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == currentItem ? VISIBLE : GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches are taken from the children only when dragging is allowed and the detector
		// reports the gesture handled.
		return canDrag && gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With dragging off, touches get the FrameLayout's default handling.
		return canDrag ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
	}
}
