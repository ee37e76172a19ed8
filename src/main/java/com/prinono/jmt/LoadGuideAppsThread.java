/*
 * Uses the fragment's refreshing flag to skip a run while another is loading. It loads the groups
 * for the fragment's area and the saved city's AREA_ID, and converts each cached entry to an
 * AppModel off the UI thread. It then swaps the fragment's shown groups and re-renders them on the
 * UI thread.
 */
package com.prinono.jmt;

import com.prinono.app.AppLoader;
import com.prinono.app.CityPreference;
import com.quaviro.sled.activity.JmtAppGuideListFragment;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the guide's groups of the current area from the server (cached as the business tab's
 * are), then shows them; a failure ends the pull and keeps what is shown.
 */
public class LoadGuideAppsThread extends Thread {
	protected final JmtAppGuideListFragment fragment;

	public LoadGuideAppsThread(JmtAppGuideListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// A run that starts while another is loading returns at once, touching neither the list
		// nor the pull indicator.
		if (JmtAppGuideListFragment.isRefreshing(fragment))
			return;
		JmtAppGuideListFragment.setRefreshing(fragment, true);
		try {
			String areaId = CityPreference.loadOrCreateDefaultJson().getString("AREA_ID");
			List<List<AppModelCach>> groups = AppLoader.loadAppsByBusiness(null, JmtAppGuideListFragment.getAreaId(fragment), areaId);
			// Built entirely on this thread, so the UI runnable only swaps contents and the
			// rendered list stays untouched until then.
			final List<List<AppModel>> appGroups = new ArrayList<List<AppModel>>();
			for (List<AppModelCach> group : groups) {
				List<AppModel> apps = new ArrayList<AppModel>();
				for (AppModelCach app : group)
					apps.add(AppModel.transferAppModel(app));
				appGroups.add(apps);
			}
			fragment.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<List<AppModel>> shown = JmtAppGuideListFragment.getAppGroups(fragment);
					shown.clear();
					shown.addAll(appGroups);
					JmtAppGuideListFragment.renderGroups(fragment);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			fragment.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JmtAppGuideListFragment.getPullRefreshScroll(fragment).onRefreshComplete();
				}
			});
		} finally {
			// Cleared in finally, so both success and failure allow the next pull. The flag drops
			// once the UI work is posted, not after it runs.
			JmtAppGuideListFragment.setRefreshing(fragment, false);
		}
	}
}
