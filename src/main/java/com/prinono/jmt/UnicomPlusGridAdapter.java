/*
 * Shows at most count apps of one Wo+ category in a grid; each cell comes from
 * JmtAppUnicomPlusGridItemView.getView, which gets the screen's inflater and the convertView to
 * reuse.
 */
package com.prinono.jmt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaviro.sled.activity.JmtAppUnicomPlusGridItemView;
import com.quaviro.sled.activity.JmtUnicomPlusActivity;
import com.quaviro.sled.model.AppModel;

import java.util.List;

/**
 * The first count apps of a Wo+ category as grid cells; a tap opens the app.
 */
public class UnicomPlusGridAdapter extends BaseAdapter {

	private final JmtUnicomPlusActivity activity;
	private final int count;
	private final List<AppModel> appModels;

	public UnicomPlusGridAdapter(JmtUnicomPlusActivity activity, int count, List<AppModel> appModels) {
		this.activity = activity;
		this.count = count;
		this.appModels = appModels;
	}

	@Override
	public int getCount() {
		// The smaller of the limit and the list size, so a short list shows every app it has; e.g.
		// a limit of 8 gives 5 cells for 5 apps and 8 cells for 12.
		return Math.min(count, appModels.size());
	}

	@Override
	public Object getItem(int position) {
		return appModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return JmtAppUnicomPlusGridItemView.getView(activity, activity.getLayoutInflater(), convertView,
				appModels.get(position), position);
	}
}
