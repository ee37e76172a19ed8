/*
 * Runs on a worker thread: it asks the JmtAppListView for its app models, then posts to the main
 * handler. There, a null result sets the loading view to RELOAD. Otherwise the apps are copied
 * into view.items, the status goes to NORMAL, and a new adapter is set whose rows read view.items,
 * so views are only changed on the main thread.
 */
package com.prinono.jmt;

import android.view.View;
import android.view.ViewGroup;

import com.quaviro.BingoApplication;
import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.view.JmtAppListItemView;
import com.quaviro.sled.view.JmtAppListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a JmtAppListView's apps off the main thread and lists them (a row opens its app); a
 * failure leaves the reload message.
 */
public class AppListLoader extends Thread {
	protected final JmtAppListView view;

	public AppListLoader(JmtAppListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		final List<AppModel> apps = view.loadAppModels();
		BingoApplication.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (apps == null) {
					view.loadingView.setStatus(LoaderStatus.RELOAD);
					return;
				}
				view.items = new ArrayList<Object>(apps);
				view.loadingView.setStatus(LoaderStatus.NORMAL);
				view.getActualListView().setAdapter(new BaseListAdapter() {
					@Override
					protected List<?> items() {
						return view.items;
					}

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// getView is overridden whole, so BaseListAdapter's loader-row check does
						// not run, and every item is cast to AppModel. The view's context must be
						// a BaseActivity, or the cast fails.
						return JmtAppListItemView.getView((BaseActivity) view.getContext(),
								((BaseActivity) view.getContext()).getLayoutInflater(), convertView, (AppModel) view.items.get(position));
					}
				});
			}
		});
	}
}
