/*
 * Shows the news screen's displayList, read from the activity at each call, with two row kinds: a
 * List entry (the hot news) becomes the picture banner, and any other entry, cast to NewsModel,
 * becomes a news row.
 */
package com.prinono.jmt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaviro.sled.activity.JmtIndexNewsActivity;
import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.view.IndexHeadItemView;
import com.quaviro.sled.view.IndexNewsItemView;

import java.util.List;

/**
 * The rows of the news screen's list: an entry holding the hot news list is the picture banner, a
 * news entry is one news row.
 */
public class NewsListAdapter extends BaseAdapter {

	private final JmtIndexNewsActivity activity;

	public NewsListAdapter(JmtIndexNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.displayList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.displayList.get(position);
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
		// Type 0 is the banner and 1 a news row, so the list offers a recycled view only to a row
		// of the same kind.
		return getItem(position) instanceof List ? 0 : 1;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof List) {
			// No view to reuse is passed for the banner, whatever convertView holds.
			return IndexHeadItemView.obtain(activity, null, (List<NewsModel>) item);
		}
		return IndexNewsItemView.createView(activity, convertView, (NewsModel) item, position);
	}
}
