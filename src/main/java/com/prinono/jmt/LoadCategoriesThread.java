/*
 * Runs the fragment's category refresh on this worker thread. The UI work is posted only after
 * that refresh returns.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.JmtAppDesktopFragment;

/**
 * Loads the app desktop's categories off the main thread, then shows them.
 */
public class LoadCategoriesThread extends Thread {
	protected final JmtAppDesktopFragment fragment;

	public LoadCategoriesThread(JmtAppDesktopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Blocks this thread until the refresh returns, so the loading view stays up for the whole
		// refresh.
		fragment.refreshCategories();
		JmtAppDesktopFragment.runOnUiThread(fragment, new Runnable() {
			@Override
			public void run() {
				JmtAppDesktopFragment.getLoadingView(fragment).setVisibility(View.GONE);
				JmtAppDesktopFragment.getCategoryAdapter(fragment).notifyDataSetChanged();
				JmtAppDesktopFragment.getPullRefreshGrid(fragment).onRefreshComplete();
			}
		});
	}
}
