package com.prinono.jmt;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppCategoryModel;
import com.quaviro.sled.view.AppCategoryListView;

import java.util.List;

/**
 * Fetches the categories off the main thread; they replace the loader row, or it offers a retry.
 */
public class AppCategoryLoadThread extends Thread {
	protected final AppCategoryListView listView;

	public AppCategoryLoadThread(AppCategoryListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		final List<AppCategoryModel> categories = listView.fetchAppCategories();
		BingoApplication.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (categories == null) {
					listView.loaderView.setStatus(LoaderStatus.RELOAD);
					return;
				}
				listView.items.clear();
				listView.items.addAll(categories);
				listView.adapter.notifyDataSetChanged();
			}
		});
	}
}
