package com.prinono.jmt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaviro.view.LoaderView;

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (!(item instanceof LoaderView))
			return getItemView(position, convertView, item);
		if (((LoaderView) item).getStatus() == LoaderStatus.NORMAL)
			onLoaderShown();
		return (View) item;
	}

	/** The row of an item that is not the loader row. */
	protected View getItemView(int position, View convertView, Object item) {
		return null;
	}

	/** The loader row came into sight at rest. */
	protected void onLoaderShown() {
	}
}
