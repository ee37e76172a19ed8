/*
 * Replaces a ViewPager's scroller so that every page scroll runs for one fixed duration: 5000 ms
 * unless setDuration changes it.
 */
package com.prinono.app;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Fixed speed scroller duration 快慢
 *
 */
public class FixedSpeedScroller extends Scroller {
	private long duration = 5000;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public void setDuration(long time) {
		duration = time;
	}

	public void setViewPagerScroller(final ViewPager viewPager)
	{
		try
		{
			// Reaches a private ViewPager field named "m" through reflection. If that field is
			// absent or has another type, the exception is only printed and the pager keeps its
			// own scroller.
			Field scroller = ViewPager.class.getDeclaredField("m");
			scroller.setAccessible(true);
			scroller.set(viewPager, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	// 忽略传入的时长，始终使用设定的 duration
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, (int) this.duration);
	}
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, (int) duration);
	}
}
