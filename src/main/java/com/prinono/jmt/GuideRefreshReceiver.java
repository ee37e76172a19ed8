/*
 * Holds one guide fragment. On the broadcast it sets the fragment's reload flag before calling
 * loadGroups: the same two steps, in the same order, as GuideRefreshListener.
 */
package com.prinono.jmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviro.sled.activity.JmtAppGuideListFragment;

/**
 * BroadcastActions.APP_GUIDE_REFRESH: the guide loads its groups from the server again.
 */
public class GuideRefreshReceiver extends BroadcastReceiver {
	protected final JmtAppGuideListFragment fragment;

	public GuideRefreshReceiver(JmtAppGuideListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		JmtAppGuideListFragment.setNeedReload(fragment, true);
		JmtAppGuideListFragment.loadGroups(fragment);
	}
}
