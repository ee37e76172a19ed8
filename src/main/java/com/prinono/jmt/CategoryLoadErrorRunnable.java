package com.prinono.jmt;

import android.view.View;
import android.widget.Toast;

import com.quaviro.sled.activity.JmtAppDesktopFragment;

/**
 * The app desktop's categories could not be loaded: says so and ends the pull.
 */
public class CategoryLoadErrorRunnable implements Runnable {
	protected final JmtAppDesktopFragment fragment;

	public CategoryLoadErrorRunnable(JmtAppDesktopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		JmtAppDesktopFragment.getLoadingView(fragment).setVisibility(View.GONE);
		JmtAppDesktopFragment.getPullRefreshGrid(fragment).onRefreshComplete();
		Toast.makeText(fragment.getActivity(), R.string.load_data_exception_onclick, Toast.LENGTH_SHORT).show();
	}
}
