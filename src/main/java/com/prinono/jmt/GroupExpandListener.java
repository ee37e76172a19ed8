/*
 * Rebinds a guide group's list each time its toggle changes, passing the group's apps and a row
 * count.
 */
package com.prinono.jmt;

import android.widget.CompoundButton;
import android.widget.ListView;

import com.quaviro.sled.activity.JmtAppGuideListFragment;
import com.quaviro.sled.model.AppModel;

import java.util.List;

/**
 * The group's toggle shows all of its apps, or only the first row's worth again.
 */
public class GroupExpandListener implements CompoundButton.OnCheckedChangeListener {
	protected final JmtAppGuideListFragment fragment;
	protected final ListView listView;
	protected final List<AppModel> apps;
	protected final int size;

	public GroupExpandListener(JmtAppGuideListFragment fragment, ListView listView, List<AppModel> apps, int size) {
		this.fragment = fragment;
		this.listView = listView;
		this.apps = apps;
		this.size = size;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Checked passes size, unchecked passes the fragment's column count. With size 10 and 4
		// columns, the toggle switches the count passed to bindGroupList between 10 and 4.
		JmtAppGuideListFragment.bindGroupList(fragment, listView, apps,
				isChecked ? size : JmtAppGuideListFragment.getColumnCount(fragment));
	}
}
