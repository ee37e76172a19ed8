/*
 * Fills caller-owned app lists either from local stores or from background loaders. Each path ends
 * by sending its own message code through the inherited handler. Each deliver method serves the
 * local copy unless a refresh is asked for, and falls back to a loader when refreshing or when the
 * local copy is empty. Local reads run on the caller's thread, while loader callbacks and the
 * favourites thread fill lists elsewhere, so the screen should read a list only after its message
 * arrives.
 */
package com.prinono.app;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPresenter extends ContextHandler implements AppListener {
	public AppPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * Replaces the list contents with the favourites stored under the given category key,
	 * synchronously on the caller's thread, then sends 1003 just like the async path.
	 */
	private void loadFavourites(String categoryId, List<AppModel> apps2) {
		List<AppModel> apps = AppModel
				.getMyFavouriteByTopCategoryId(categoryId);
		apps2.clear();
		apps2.addAll(apps);
		AppPresenter.this.sendWhat(1003);
	}

	private void syncAppsAsync(List<AppModel> apps2) {
		new Thread() {
			public void run() {
				try {
					if (LoginManager.isLoggedIn()) {
						AppLoader.loadMyFavoriteApps(apps2);
					} else {
						AppLoader.loadRecommendedApps(apps2);
					}
					AppPresenter.this.sendWhat(1003);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void deliverApps(final List<AppModel> apps, boolean isRefresh, String mainId) {
		List<AppModel> apps2 = new ArrayList<AppModel>();
		try {
			String appsJson = LocalStore.getInstance(BingoApplication.getInstance())
					.getAppsJson();
			if (!TextUtils.isEmpty(appsJson)) {
				JSONArray jsonArray = new JSONArray(appsJson);
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					AppModel app = new AppModel();
					app.loadFromJSONObject(jsonObj);
					apps2.add(app);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The cache wins only on a non-refresh call with at least one stored app. An empty or
		// missing store falls through to the network even when isRefresh is false.
		if(!isRefresh&&apps2.size()!=0){
			apps.clear();
			apps.addAll(apps2);
			sendWhat(1107);
			return;
		}
		new AppModelLoader(apps,mainId) {
			@Override
			public void onError(Exception e) {
				super.onError(e);
				AppPresenter.this.sendWhat(1007);
			}

			@Override
			public void onAppModelsLoaded(List<AppModel> tmpApps) {
				super.onAppModelsLoaded(tmpApps);
				AppPresenter.this.sendWhat(1001);
			}
		}.start();
	}
	
	@Override
	public void deliverFavouriteApps(boolean isRefresh, List<AppModel> apps) {
		if (!isRefresh) {
			if (LoginManager.isLoggedIn()) {
				loadFavourites("my.favourite.collect.topCategoryId", apps);
			} else {
				loadFavourites("recommend.collect.topCategoryId", apps);
			}
		} else {
			syncAppsAsync(apps);
		}
	}

	@Override
	public void deliverRecommendApps(boolean isRefresh, List<List<AppModelCach>> apps, String userId, String clientId) {
		// A null argument is replaced by a local list that the caller cannot see.
		if (apps == null) {
			apps = new ArrayList<List<AppModelCach>>();
		}
		apps.clear();
		// Without refresh the list is only emptied, and no message is sent.
		if (isRefresh) {
			new AppModelCachGroupLoader(apps, userId,clientId) {
				public void onError(Exception e) {
					super.onError(e);
					AppPresenter.this
							.sendWhat(90000);
				}

				public void onGroupedAppsLoaded(
						List<List<AppModelCach>> apps2) {
					super.onGroupedAppsLoaded(apps2);
					AppPresenter.this.sendWhat(90001);
				}
			}.start();
		}
	}

	@Override
	public void deliverCachedApps(boolean forceNetRefresh, List<AppModelCach> apps, String userId, String topCategoryId) {
		if(apps == null){
			apps = new ArrayList<AppModelCach>();
		}
		
		List<AppModelCach> newApps = AppModelCach.getList(userId,topCategoryId);
		
		// Same rule as deliverApps: 3 after serving the local list, 1 after a network load, 2 on
		// loader error.
		if(!forceNetRefresh&&newApps.size()!=0){
			apps.clear();
			apps.addAll(newApps);
			sendWhat(3);
			return;
		}
		new AppModelCachLoader(apps, userId,topCategoryId) {
			@Override
			public void onError(Exception e) {
				super.onError(e);
				AppPresenter.this
						.sendWhat(2);
			}

			public void onAppsLoaded(List<AppModelCach> apps2) {
				super.onAppsLoaded(apps2);
				AppPresenter.this.sendWhat(1);
			}
		}.start();
	}
}
