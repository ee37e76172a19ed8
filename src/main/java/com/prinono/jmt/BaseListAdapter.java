package com.prinono.jmt;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list of items: the rows, then any loader row.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected abstract List<?> items();

	@Override
	public int getCount() {
		return items().size();
	}

	@Override
	public Object getItem(int position) {
		return items().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof android.view.View ? 1 : 0;
	}
}
