/*
 * Hides the guide desktop's loading view, ends the pull-to-refresh and shows a short toast. It
 * touches views, so it must run on the main thread.
 */
package com.prinono.jmt;

import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quaviro.sled.activity.JmtGuideDesktopFragment;

/**
 * The guide desktop's categories could not be loaded: says so and ends the pull.
 */
public class DesktopLoadErrorRunnable implements Runnable {
	protected final JmtGuideDesktopFragment fragment;

	public DesktopLoadErrorRunnable(JmtGuideDesktopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// The pull is ended even on failure, so the grid leaves its refreshing state.
		fragment.findViewById(R.id.loading).setVisibility(View.GONE);
		((PullToRefreshGridView) fragment.findViewById(R.id.pull_refresh_grid)).onRefreshComplete();
		Toast.makeText(fragment.getActivity(), R.string.load_data_exception_onclick, Toast.LENGTH_SHORT).show();
	}
}
