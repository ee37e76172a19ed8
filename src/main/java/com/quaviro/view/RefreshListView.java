/*
 * Stacks a PullRefreshView header above the content and hides it with a negative top margin equal
 * to its measured height. A downward drag of more than 10 pixels that starts while the list is at
 * its top is intercepted. The header then follows half the finger's distance and switches between
 * its up and down looks at the header height. Releasing past that height sets state 1, pins the
 * header fully in view, shows loading and calls onRefresh(false). Until onRefreshComplete returns
 * state to 0 and hides the header again, touches are handed to the superclass.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list under a pull-to-refresh header (PullRefreshView): pulled down from the top of its list
 * past the header's height, it refreshes; onRefreshComplete hides the header again. Subclasses
 * create the list in initialize() and add it below the header.
 */
public class RefreshListView extends LinearLayout {

	/** 0 idle or pulling, 1 refreshing from a pull. */
	protected int state;
	/**
	 * Set by subclasses; while it is null, listAtTop treats the list as at its top.
	 */
	protected ListView listView;
	protected PullRefreshView headerView;
	protected OnRefreshListioner2 refreshListener;

	/**
	 * Measured once in initialize; it serves both as the hidden offset and as the pull distance
	 * that triggers a refresh.
	 */
	private int headerHeight;
	/**
	 * Y of the last ACTION_DOWN seen in onInterceptTouchEvent, or -1 after a release or cancel;
	 * onTouchEvent drags the header only while it is set.
	 */
	private float downY = -1;

	public RefreshListView(Context context) {
		super(context);
		initialize();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initialize();
	}

	protected void initialize() {
		setOrientation(VERTICAL);
		headerView = new PullRefreshView(getContext());
		// Measured unconstrained before it is added, so its natural height is known both to size
		// it and to hide it fully.
		headerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = headerView.getMeasuredHeight();
		addView(headerView, LayoutParams.MATCH_PARENT, headerHeight);
		setHeaderTop(-headerHeight);
	}

	/** The space under the list. */
	protected void addmarginView() {
		addView(new View(getContext()), LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().density * 8));
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnRefreshListioner2(OnRefreshListioner2 listener) {
		this.refreshListener = listener;
	}

	public void onRefreshComplete() {
		state = 0;
		headerView.complete();
		setHeaderTop(-headerHeight);
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = top;
		headerView.setLayoutParams(lp);
	}

	private boolean listAtTop() {
		// A missing or empty list counts as at the top; otherwise the first item must be visible
		// and its top must not be above the list's top padding.
		return listView == null || listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && state == 0 && downY >= 0
				&& e.getY() - downY > 10 && listAtTop()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (state != 0 || downY < 0) {
			return super.onTouchEvent(e);
		}
		// Half the finger's travel: a 200 px drag with an 80 px header gives pulled 100, so the
		// header's top margin becomes 100 - 80 = 20 and a release would refresh.
		float pulled = (e.getY() - downY) / 2;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Clamped, so dragging back up never moves the header above its fully hidden position.
			setHeaderTop((int) Math.max(-headerHeight, pulled - headerHeight));
			if (pulled >= headerHeight) {
				headerView.up();
			} else {
				headerView.down();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// Only a real release past the header height refreshes; a cancel, or a short pull,
			// snaps the header back out of sight.
			if (e.getActionMasked() == MotionEvent.ACTION_UP && pulled >= headerHeight) {
				state = 1;
				setHeaderTop(0);
				headerView.loading();
				if (refreshListener != null) {
					refreshListener.onRefresh(false);
				}
			} else {
				setHeaderTop(-headerHeight);
			}
			return true;
		}
		// Any other action, such as a second pointer, is consumed so the drag keeps going.
		return true;
	}

	public interface OnRefreshListioner2 {
		void onRefresh(boolean complete);
	}
}
