/*
 * Contract for loading the app list, favourites, grouped recommendations and cached apps. Each
 * method takes the list to fill, plus flags and ids that choose between local data and a network
 * reload.
 */
package com.prinono.app;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;

import java.util.List;

public interface AppListener {

	void deliverApps(List<AppModel> apps, boolean isRefresh, String mainId);

	void deliverFavouriteApps(boolean isRefresh, List<AppModel> apps);

	void deliverRecommendApps(boolean isRefresh, List<List<AppModelCach>> apps, String userId, String clientId);

	void deliverCachedApps(boolean forceNetRefresh, List<AppModelCach> apps, String userId, String topCategoryId);
}
