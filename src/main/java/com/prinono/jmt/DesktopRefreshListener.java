/*
 * Serves either desktop fragment, according to which constructor set its field. appDesktop is
 * checked first.
 */
package com.prinono.jmt;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quaviro.sled.activity.JmtAppDesktopFragment;
import com.quaviro.sled.activity.JmtGuideDesktopFragment;

/**
 * A pull on an older desktop's grid fetches its categories from the server again.
 */
public class DesktopRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
	protected JmtAppDesktopFragment appDesktop;
	protected JmtGuideDesktopFragment guideDesktop;

	public DesktopRefreshListener(JmtAppDesktopFragment fragment) {
		this.appDesktop = fragment;
	}

	public DesktopRefreshListener(JmtGuideDesktopFragment fragment) {
		this.guideDesktop = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		if (appDesktop != null) {
			// The app desktop's static flag is raised before loadAreaData is called. It is shared
			// by every instance of the fragment class.
			JmtAppDesktopFragment.needRefresh = true;
			JmtAppDesktopFragment.loadAreaData(appDesktop);
		} else {
			// The guide desktop instead raises needReload and starts a new DesktopLoadThread,
			// which ends the pull once refreshData returns.
			JmtGuideDesktopFragment.needReload = true;
			new DesktopLoadThread(guideDesktop).start();
		}
	}
}
