/*
 * Creates each of the three pages lazily through the activity's factory methods and caches it in
 * pages. A page the pager destroys is later re-added as the same view, with its state kept.
 */
package com.prinono.jmt;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.sled.activity.AppMarketActivity;

/**
 * The market's three pages, in the segment bar's order: hot, all apps, categories.
 */
public class MarketPagerAdapter extends PagerAdapter {
	protected final AppMarketActivity activity;
	protected final View[] pages = new View[3];

	public MarketPagerAdapter(AppMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (pages[position] == null)
			pages[position] = position == 0 ? activity.createHotListView()
					: position == 1 ? activity.createListView() : activity.createCategoryListView();
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. The cached reference in pages stays, so the next instantiateItem
		// reuses it.
		container.removeView((View) object);
	}
}
