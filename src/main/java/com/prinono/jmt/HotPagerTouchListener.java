package com.prinono.jmt;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quaviro.sled.activity.AppMarketActivity;

/**
 * While a finger is on the recommendations pager the list around it does not take the swipe.
 */
public class HotPagerTouchListener implements View.OnTouchListener {
	protected final AppMarketActivity activity;
	protected final ListView listView;

	public HotPagerTouchListener(AppMarketActivity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		listView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		return false;
	}
}
