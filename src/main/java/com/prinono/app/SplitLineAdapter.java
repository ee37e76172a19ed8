/*
 * A list adapter base: subclasses build rows in getView2, and this class then manages the
 * SplitLineView dividers in each row. The first time it sees a row view, it hides all dividers but
 * the last and caches that one in a view tag, or caches the NULL marker if there are none. On
 * every call it indents the cached divider by a dip padding, except on the final row, where the
 * divider runs flush.
 */
package com.prinono.app;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaviro.BingoApplication;
import com.melvirex.common.view.SplitLineView;
import com.quaviro.view.ViewUtil;

import java.util.ArrayList;

public abstract class SplitLineAdapter extends BaseAdapter {

	/**
	 * Tag value meaning the row was scanned and has no divider, so it is not scanned again.
	 */
	protected final Object NULL = new Object();
	protected Integer splitLinePaddingLeft = null;

	private int getPaddingLeftCore() {

		if (splitLinePaddingLeft == null) {
			// Converted once and kept, so later changes to getPaddingLeftDip are not picked up.
			splitLinePaddingLeft = (int) DensityUtils.toPixels(
					BingoApplication.getInstance(),
					TypedValue.COMPLEX_UNIT_DIP, getPaddingLeftDip());
		}

		return splitLinePaddingLeft;

	}

	// 分割线与左边的距离
	public int getPaddingLeftDip() {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = getView2(position, convertView, parent);

		Object cache = view.getTag(AppResources.ViewIds.bgadapter_cache);

		if (cache == null) {

			ArrayList<SplitLineView> views = ViewUtil.findViewsByType(view,
					SplitLineView.class);

			if (views.size() > 0) {

				for (int itr = 0, len = views.size(); itr < len; itr++) {

					SplitLineView v = views.get(itr);

					if (itr == views.size() - 1) {

						view.setTag(AppResources.ViewIds.bgadapter_cache,
								views.get(views.size() - 1));

					} else {
						v.setVisibility(View.GONE);
					}
				}

			} else {

				view.setTag(AppResources.ViewIds.bgadapter_cache, NULL);
			}
		}

		cache = view.getTag(AppResources.ViewIds.bgadapter_cache);

		if (cache instanceof SplitLineView) {

			SplitLineView splitLine = (SplitLineView) cache;

			if (position == getCount() - 1) {
				splitLine.setPaddingLeft(0);
			} else {
				splitLine.setPaddingLeft(getPaddingLeftCore());
			}

		}

		return view;
	}

	public abstract View getView2(int position, View convertView,
			ViewGroup parent);
}
