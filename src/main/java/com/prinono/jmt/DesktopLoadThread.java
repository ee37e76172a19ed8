/*
 * Runs the guide fragment's refreshData on a worker thread. Then, on the UI thread, it hides the
 * loading view, tells the grid's adapter that its data changed, and ends the pull.
 */
package com.prinono.jmt;

import android.view.View;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quaviro.sled.activity.JmtGuideDesktopFragment;

/**
 * Loads the guide desktop's categories off the main thread, then shows them.
 */
public class DesktopLoadThread extends Thread {
	protected final JmtGuideDesktopFragment fragment;

	public DesktopLoadThread(JmtGuideDesktopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// refreshData runs off the main thread, so it must not touch views. The UI work waits
		// until it returns.
		fragment.refreshData();
		fragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fragment.findViewById(R.id.loading).setVisibility(View.GONE);
				PullToRefreshGridView grid = (PullToRefreshGridView) fragment.findViewById(R.id.pull_refresh_grid);
				((BaseAdapter) grid.getRefreshableView().getAdapter()).notifyDataSetChanged();
				grid.onRefreshComplete();
			}
		});
	}
}
