package com.prinono.jmt;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.view.AppListView;

import java.util.List;

/**
 * Loads the list's next page off the main thread and adds its rows before the loader row; a
 * short page ends the list, a failure offers a retry.
 */
public class AppListLoadThread extends Thread {
	protected final AppListView listView;

	public AppListLoadThread(AppListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		final List<AppModel> page = listView.loadPage(listView.pageIndex, listView.pageSize);
		BingoApplication.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (page == null) {
					listView.loaderView.setStatus(LoaderStatus.RELOAD);
					return;
				}
				listView.items.addAll(listView.items.size() - 1, page);
				listView.pageIndex++;
				listView.loaderView.setStatus(page.size() < listView.pageSize ? LoaderStatus.END : LoaderStatus.NORMAL);
				listView.adapter.notifyDataSetChanged();
			}
		});
	}
}
