/*
 * Worker thread that fetches app caches grouped by business from AppLoader for one owner and
 * category, seeded with the given grouped list. After start(), the grouped lists go to
 * onGroupedAppsLoaded, which subclasses override. Both callbacks run on this worker thread, not on
 * the UI thread. Errors are printed by BackgroundWorker, then dropped by the empty onError.
 */
package com.prinono.app;

import com.quaviro.sled.model.AppModelCach;

import java.util.List;

public class AppModelCachGroupLoader extends BackgroundWorker<List<List<AppModelCach>>> {

	private String ownerId;
	private String category;

	public AppModelCachGroupLoader(List<List<AppModelCach>> apps,String ownerId, String category) {
		this.groupedAppModels = apps;
		this.ownerId = ownerId;
		this.category = category;
	}

	private List<List<AppModelCach>> groupedAppModels;

	public List<List<AppModelCach>> loadGroupedApps() throws Exception {
		return AppLoader.loadAppsByBusiness(groupedAppModels, ownerId, category);
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onResult(List<List<AppModelCach>> result) {
		this.onGroupedAppsLoaded(result);
	}

	public void onGroupedAppsLoaded(List<List<AppModelCach>> apps) {
	}

	@Override
	public List<List<AppModelCach>> compute() throws Exception {
		return this.loadGroupedApps();
	}
}
