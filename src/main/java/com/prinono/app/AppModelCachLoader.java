/*
 * Worker thread that fetches app caches for one owner and category from
 * AppLoader.loadAppsByCategory, starting from the given list. After start(), the list goes to
 * onAppsLoaded, which subclasses override, on this worker thread. Failures are printed by
 * BackgroundWorker and then ignored here.
 */
package com.prinono.app;

import com.quaviro.sled.model.AppModelCach;

import java.util.List;

public class AppModelCachLoader extends BackgroundWorker<List<AppModelCach>> {

	private String ownerId;
	private String category;

	private List<AppModelCach> apps;

	public AppModelCachLoader(List<AppModelCach> apps, String ownerId, String category) {
		this.apps = apps;
		this.ownerId = ownerId;
		this.category = category;
	}

	public List<AppModelCach> loadApps() throws Exception {
		return AppLoader.loadAppsByCategory(apps, ownerId, category);
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onResult(List<AppModelCach> result) {
		this.onAppsLoaded(result);
	}

	public void onAppsLoaded(List<AppModelCach> apps) {
	}

	@Override
	public List<AppModelCach> compute() throws Exception {
		return this.loadApps();
	}

}
