package com.quaviro.sled.view.loopview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.prinono.app.LoopData;

/**
 * Pager adapter of a looping carousel: a carousel of more than one item offers many pages, page p
 * showing item p % count, so it can always move on. A tap on a page reports the item's position.
 */
public abstract class BaseLoopAdapter extends PagerAdapter {

	public interface OnItemClickListener {
		void onItemClick(LoopData data, View view, int position, int id);
	}

	/** Pages offered when looping; the carousel starts in the middle. */
	static final int LOOP_PAGES = 10000;

	protected final LoopData data;
	private OnItemClickListener onItemClickListener;

	public BaseLoopAdapter(LoopData data) {
		this.data = data;
	}

	/** How many items the data holds. */
	public abstract int getRealCount();

	/** The page view of item position. */
	protected abstract View createItemView(ViewGroup container, int position);

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return getRealCount() > 1 ? LOOP_PAGES : getRealCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int page) {
		final int position = page % getRealCount();
		View view = createItemView(container, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(data, v, position, page);
				}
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
