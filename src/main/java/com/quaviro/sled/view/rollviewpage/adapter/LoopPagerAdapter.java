package com.quaviro.sled.view.rollviewpage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.sled.view.rollviewpage.RollPagerView;

/**
 * Pager adapter of a RollPagerView that loops: with more than one item it offers many pages, page p
 * showing item p % getItemCount(). Subclasses make the item views.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

	/** Pages offered when looping; the pager starts in the middle. */
	public static final int LOOP_PAGES = 10000;

	private final RollPagerView viewPager;

	public LoopPagerAdapter(RollPagerView viewPager) {
		this.viewPager = viewPager;
	}

	public abstract View createItemView(ViewGroup container, int position);

	public abstract int getItemCount();

	@Override
	public int getCount() {
		return getItemCount() > 1 ? LOOP_PAGES : getItemCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int page) {
		final int position = page % getItemCount();
		View view = createItemView(container, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.onItemClick(position);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int page, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
