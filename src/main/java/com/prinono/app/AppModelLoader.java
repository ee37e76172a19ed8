/*
 * Worker thread that fetches hot apps for a category through AppLoader.loadHotApps, seeded with
 * the given list. The list goes to onAppModelsLoaded, which subclasses override, on the worker
 * thread itself. Errors are printed and then ignored.
 */
package com.prinono.app;

import com.quaviro.sled.model.AppModel;

import java.util.List;

public class AppModelLoader extends BackgroundWorker<List<AppModel>> {

	private String category;
	private List<AppModel> appModels;

	public AppModelLoader(List<AppModel> appModels, String category) {
		this.appModels = appModels;
		this.category = category;
	}

	public List<AppModel> loadAppModels() throws Exception {
		return AppLoader.loadHotApps(appModels, category);
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onResult(List<AppModel> result) {
		this.onAppModelsLoaded(result);
	}

	public void onAppModelsLoaded(List<AppModel> appModels) {
	}

	@Override
	public List<AppModel> compute() throws Exception {
		return this.loadAppModels();
	}

}
