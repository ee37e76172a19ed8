/*
 * Raises the fragment's need-reload flag, then asks it to load its groups. The flag is set first,
 * so loadGroups already sees it set.
 */
package com.prinono.jmt;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quaviro.sled.activity.JmtAppGuideListFragment;

/**
 * A pull on the guide loads its groups from the server again.
 */
public class GuideRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	protected final JmtAppGuideListFragment fragment;

	public GuideRefreshListener(JmtAppGuideListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		JmtAppGuideListFragment.setNeedReload(fragment, true);
		JmtAppGuideListFragment.loadGroups(fragment);
	}
}
