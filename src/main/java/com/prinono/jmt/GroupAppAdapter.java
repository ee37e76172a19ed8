/*
 * Lists at most count apps of a guide group, drawing each row with JmtAppListItemView.
 */
package com.prinono.jmt;

import android.view.View;
import android.view.ViewGroup;

import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.activity.JmtAppGuideListFragment;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.view.JmtAppListItemView;

import java.util.List;

/**
 * The first count apps of a guide group, one row each; a row opens its app.
 */
public class GroupAppAdapter extends BaseListAdapter {
	protected final JmtAppGuideListFragment fragment;
	protected final int count;
	protected final List<AppModel> apps;

	public GroupAppAdapter(JmtAppGuideListFragment fragment, int count, List<AppModel> apps) {
		this.fragment = fragment;
		this.count = count;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		// count caps the rows, and a smaller group shows all of its apps. For example, count 4
		// with 3 apps gives 3 rows.
		return Math.min(count, apps.size());
	}

	@Override
	protected List<?> items() {
		return apps;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView is overridden whole, so BaseListAdapter's loader-row check and onLoaderShown
		// never run for this adapter.
		return JmtAppListItemView.getView((BaseActivity) fragment.getActivity(), JmtAppGuideListFragment.getInflater(fragment),
				convertView, apps.get(position));
	}
}
