/*
 * Fetches app lists from several API endpoints, turns each JSON entry into an AppModel or
 * AppModelCach, saves them locally and copies the result into a list the caller passes in. Each
 * method creates a list when given null. It clears and refills the caller's list only after the
 * whole response has parsed, except loadAppsByBusiness, which clears it up front.
 * loadAppsByCategory catches its own errors; the others leave network and JSON errors to the
 * caller.
 */
package com.prinono.app;

import android.text.TextUtils;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLoader {
	
	public static List<AppModel> loadHotApps(List<AppModel> hotApps, String areaId) throws Exception{
		String urlString = ApiClient.getRaw(String.format("insecurity/getHotApp?areaId=%s&terminalCode=2", areaId));
		// The raw response text is stored before parsing, so it is kept even when it is not a
		// valid JSON array.
		LocalStore.getInstance(BingoApplication.getInstance()).saveHotApps(urlString);
		JSONArray array = new JSONArray(urlString);
		List<AppModel> appModelList = new ArrayList<AppModel>();
		for (int i = 0; i < array.length(); i++) {
			AppModel app = new AppModel();
			JSONObject jAppJSONObject = array.getJSONObject(i);
			app.loadFromJSONObject(jAppJSONObject);
			appModelList.add(app);
		}
		if(hotApps == null)
			hotApps = new ArrayList<AppModel>();
		hotApps.clear();
		hotApps.addAll(appModelList);
		return hotApps;
	}
	
	/**
	 * Exceptions are printed and swallowed, so on failure the list comes back unchanged, or empty
	 * if it was null.
	 */
	public static List<AppModelCach> loadAppsByCategory(List<AppModelCach> topCategorys, String categoryId, String areaId){
		if(topCategorys == null)
			topCategorys = new ArrayList<AppModelCach>();
		try {
			String urlString = ApiClient.getRaw(String.format("app/getAllAppsByCategoryId?categoryId=%s&areaId=%s&terminalCode=2", categoryId, areaId));
			JSONArray array = new JSONArray(urlString);
			
			// Cached rows for this category are deleted once the array parses; an exception from a
			// later entry jumps to the catch while the returned list still holds its old contents.
			AppModelCach.deleteDataByCategoryId(categoryId);
			
			List<AppModelCach> appList = new ArrayList<AppModelCach>();
			int len = array.length();
			for (int j = 0; j < len; j++) {
				AppModelCach app = new AppModelCach();
				JSONObject tmpJson = array.getJSONObject(j);
				app.loadFromJSONObject(tmpJson);
				app.setTopCategoryId(categoryId);
				app.setAreaId(areaId);
				app.setOrder(j);
				// Group entries (isGroup other than 0) are returned to the caller but not saved.
				if (app.getIsGroup() == 0) {
					app.save();
				}
				appList.add(app);
			}
			topCategorys.clear();
			topCategorys.addAll(appList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topCategorys;
	}
	
	public static void loadMyFavoriteApps(List<AppModel> appList) throws Exception{
		if(appList == null)
			appList = new ArrayList<AppModel>();
		
		String urlString = ApiClient.getRaw("userInfo/getMyFavoriteApp?terminalCode=2");
		// Stored favourites are deleted before the array is parsed, so only rows from this
		// response remain; with a null appList the rows are still saved but the caller gets
		// nothing back.
		AppModel.deleteByTopCategoryId("my.favourite.collect.topCategoryId");
		JSONArray array = new JSONArray(urlString);
		List<AppModel> tmpappList = new ArrayList<AppModel>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			AppModel app = new AppModel();
			app.loadFromJSONObject(jsonObject);
			app.setIsCollect("1");
			app.setTopCategoryId("my.favourite.collect.topCategoryId");
			// The user id is attached only when someone is logged in; otherwise the row is saved
			// without it.
			if (LoginManager.isLoggedIn()) {
				app.setUserId(LoginManager.getCurrentUser().getId());
			}
			app.save();
			tmpappList.add(app);
		}
		appList.clear();
		appList.addAll(tmpappList);
	}
	
	public static List<List<AppModelCach>> loadAppsByBusiness(List<List<AppModelCach>> topCategorys, String categoryId, String areaId) throws Exception{
		String name = null, name2 = null;
		// Unlike the other loaders, the list is cleared before the request, so any exception
		// leaves the caller with an empty list.
		if(topCategorys == null)
			topCategorys = new ArrayList<List<AppModelCach>>();
		else
			topCategorys.clear();
		
		String urlString = ApiClient.getRaw(String.format("app/getAllAppsByBussnessId?categoryId=%s&areaId=%s&terminalCode=2", categoryId, areaId));
		AppModelCach.deleteDataByAreaIdAndTopCategoryId(categoryId, areaId);
		AppCategoryCachModel.clearByAreaidAndTopAppCategoryId(areaId, categoryId);
		// An empty response skips parsing after the cached rows are already deleted, so an empty
		// list is returned.
		if (!TextUtils.isEmpty(urlString)) {
			JSONArray array = new JSONArray(urlString);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONArray arr = array.getJSONArray(i);
				List<AppModelCach> appList = new ArrayList<AppModelCach>();
				int subLen = arr.length();
				for (int j = 0; j < subLen; j++) {
					JSONObject tmpJson = arr.getJSONObject(j);
					AppModelCach app = new AppModelCach();
					app.loadFromJSONObject(tmpJson);
					name2 = app.getCategoryName();
					// A category row is saved whenever the name differs from the previous app's,
					// and name carries across inner arrays; for [[A in X, B in X], [C in Y]] this
					// saves X with orderNo 0 and Y with orderNo 1, while B adds nothing.
					if(name == null || !name.equals(name2)) {
						AppCategoryCachModel category = new AppCategoryCachModel();
						category.setTopAppCategoryId(categoryId);
						category.setAppCategoryId(app.getAppCategoryId());
						category.setCategoryName(app.getCategoryName());
						category.setCategoryIcon(app.getCategoryIcon());
						category.setAreaId(areaId);
						category.setOrderNo(String.valueOf(i));
						category.save();
						name = name2;
					}
					app.setTopCategoryId(categoryId);
					app.setAreaId(areaId);
					app.setOrder(j);
					if (app.getIsGroup() == 0) {
						app.save();
					}
					appList.add(app);
				}
				topCategorys.add(appList);
			}
		}
		return topCategorys;
	}
	
	public static void loadRecommendedApps(List<AppModel> appList) throws Exception{
		if(appList == null)
			appList = new ArrayList<AppModel>();
		
		String urlString = ApiClient.getRaw("insecurity/getMyFavoriteAppDef?terminalCode=2");
		JSONArray array = new JSONArray(urlString);
		// Here parsing comes before the delete, so malformed JSON keeps the stored
		// recommendations.
		AppModel.deleteByTopCategoryId("recommend.collect.topCategoryId");
		List<AppModel> tmpappList = new ArrayList<AppModel>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			AppModel app = new AppModel();
			app.loadFromJSONObject(jsonObject);
			app.setTopCategoryId("recommend.collect.topCategoryId");
			app.save();
			tmpappList.add(app);
		}
		appList.clear();
		appList.addAll(tmpappList);
	}
}
