/*
 * Action sheet offering refresh and favourite actions for one app, reporting results through the
 * supplied Handler. Only the four-argument constructor sets the app id, model and handler and
 * reads the collected state from local AppModel rows. showMenu uses that state and the login state
 * to choose among three menus. Refresh posts message 1001. Adding or removing a favourite calls
 * the server on a new thread; on code "0" it updates or creates local rows in two categories and
 * broadcasts a favourites refresh. It then posts 1000 with the server message, or 1003 with the
 * exception message on any failure.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quaviro.sled.model.AppModel;
import com.quaviro.view.ActionSheet;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.Callbacks;
import com.prinono.app.HttpExecutor;
import com.prinono.app.RequestParam;
import com.prinono.app.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommonActionSheet extends ActionSheet {
	private String appId;
	private Handler handler;
	private AppModel appModel;
	/**
	 * Read once during construction; it decides whether showMenu offers collect or cancel-collect.
	 */
	private boolean isCollected = false;
	
	public CommonActionSheet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CommonActionSheet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CommonActionSheet(Context context, AppModel model, String appId, Handler handler) {
		super(context);
		this.appId = appId;
		this.appModel = model;
		this.handler = handler;
		
		loadCollectState();
	}

	/**
	 * Takes the first local favourite row whose app id matches: "1" means collected, and any other
	 * value means not. An empty list, or no matching row, leaves the state false.
	 */
	private void loadCollectState() {
		List<AppModel> models = AppModel.getMyFavouriteByTopCategoryId("my.favourite.collect.topCategoryId");
		int modelSize = models.size();
		if (modelSize > 0) {
			for (int i = 0; i < modelSize; i++) {
				AppModel ml = models.get(i);
				if (ml.getAppId().equals(appId)) {
					if (ml.getIsCollect().equals("1")) {
						this.isCollected = true;
					} else {
						this.isCollected = false;
					}
					break;
				}
			}
		} else {
			this.isCollected = false;
		}
	}

	/**
	 * Carries the exception message in the bundle under "msg" so the handler can show it.
	 */
	private void sendErrorMessage(Exception e) {
		Message msg = new Message();
		msg.what = 1003;
		Bundle bundle = new Bundle();
		bundle.putString("msg", e.getMessage());
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Broadcast so screens listening for refreshFavouriteAction reload their favourite lists.
	 */
	private void sendRefreshBroadcast() {
		Intent intent = new Intent(AppConstants.refreshFavouriteAction);
		getContext().sendBroadcast(intent);
	}

	/**
	 * Shown when not logged in or without an app id; index 0 is the only item and posts 1001.
	 */
	private void showRefreshMenu() {
		String[] moreContentItems = new String[1];
		moreContentItems[0] = "刷新";
		show(moreContentItems, new Callbacks.Consumer<Integer>() {
			@Override
			public void invoke(Integer which) {
				hide();
				if (which == 0) {
					Message msg = new Message();
					msg.what = 1001;
					handler.sendMessage(msg);
				}
			}
		});
	}

	private void showCollectMenu() {
		String[] moreContentItems = new String[2];
		moreContentItems[0] = "收藏";
		moreContentItems[1] = "刷新";
		// Index 0 adds the favourite and index 1 posts the refresh message 1001; the sheet is
		// hidden first in both cases.
		show(moreContentItems, new Callbacks.Consumer<Integer>() {
			@Override
			public void invoke(Integer which) {
				hide();
				if (which == 0) {
					addFavorite();
				} else if (which == 1) {
					Message msg = new Message();
					msg.what = 1001;
					handler.sendMessage(msg);
				}
			}
		});
	}

	private void showCancelCollectMenu() {
		String[] moreContentItems = new String[2];
		moreContentItems[0] = "取消收藏";
		moreContentItems[1] = "刷新";
		// Same layout as the collect menu, but index 0 removes the favourite instead.
		show(moreContentItems, new Callbacks.Consumer<Integer>() {
			@Override
			public void invoke(Integer which) {
				hide();
				if (which == 0) {
					removeFavorite();
				} else if (which == 1) {
					Message msg = new Message();
					msg.what = 1001;
					handler.sendMessage(msg);
				}
			}
		});
	}

	private void removeFavorite() {
		// Runs on its own thread because Android forbids network calls on the main thread; results
		// return through the handler.
		new Thread() {
			public void run() {
				try {
					String topCategoryId = "369e3ffa-6fc8-4825-8fb0-4ed40256832b";
					List<RequestParam> params = new ArrayList<RequestParam>();
					params.add(new RequestParam("appId", appId));
					params.add(new RequestParam("userId", LoginManager.getCurrentUser().getUserId()));
					String resultJson = ApiClient.requestDirect("userInfo/deleteMyFavoriteApp", HttpExecutor.HttpMethod.FORM, params, null);
					JSONObject jsonObja = new JSONObject(resultJson);
					String errorMsg = jsonObja.getString("message");
					String error = jsonObja.getString("code");
					// Local rows change only when the server answers code "0", but the message
					// below is posted either way.
					if (error.equals("0")) {
						// For each of the two categories, an existing row has its collect state
						// set to "2". Otherwise a copy of appModel made through its JSON form is
						// saved with that category, the current user and "2". A null appModel
						// always takes the update path.
						if (AppModel.isExistAppTopCategoryId(topCategoryId, appId) || appModel == null) {
							AppModel.updateByTopCategoryIdAndAppId(topCategoryId, "2", appId);
						} else {
							AppModel model = new AppModel();
							JSONObject appJs = appModel.toJsonObject();
							model.loadFromJSONObject(appJs);
							model.setTopCategoryId(topCategoryId);
							model.setUserId(LoginManager.getCurrentUser().getUserId());
							model.setIsCollect("2");
							model.save();
						}

						if (AppModel.isExistAppTopCategoryId("my.favourite.collect.topCategoryId", appId) || appModel == null) {
							AppModel.updateByTopCategoryIdAndAppId("my.favourite.collect.topCategoryId", "2", appId);
						} else {
							AppModel myFavModel = new AppModel();
							JSONObject appJs = appModel.toJsonObject();
							myFavModel.loadFromJSONObject(appJs);
							myFavModel.setTopCategoryId("my.favourite.collect.topCategoryId");
							myFavModel.setIsCollect("2");
							myFavModel.setUserId(LoginManager.getCurrentUser().getUserId());
							myFavModel.save();
						}
						sendRefreshBroadcast();
					}
					// Message 1000 carries the server's message text, whether the call succeeded
					// or not.
					Message msg = new Message();
					msg.what = 1000;
					Bundle bundle = new Bundle();
					bundle.putString("msg", errorMsg);
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorMessage(e);
				}
			};
		}.start();
	}

	private void addFavorite() {
		new Thread() {
			public void run() {
				try {
					// Sent as a single form field, myFavoriteApp, whose value is the JSON text of
					// the user id, the app id and an empty remark.
					String topCategoryId = "369e3ffa-6fc8-4825-8fb0-4ed40256832b";
					JSONObject params = new JSONObject();
					params.put("userId", LoginManager.getCurrentUser().getUserId());
					params.put("appId", appId);
					params.put("remark", "");
					List<RequestParam> inputs = new ArrayList<RequestParam>();
					inputs.add(new RequestParam("myFavoriteApp", params.toString()));
					String jsonResult = ApiClient.requestDirect("userInfo/saveMyFavoriteApp", HttpExecutor.HttpMethod.FORM, inputs, null);
					JSONObject jsonObj = new JSONObject(jsonResult);
					String errorMsg = jsonObj.getString("message");
					String error = jsonObj.getString("code");
					// On success the same two-category update-or-insert runs as for removal, but
					// with collect state "1".
					if (error.equals("0")) {
						if (AppModel.isExistAppTopCategoryId(topCategoryId, appId) || appModel == null) {
							AppModel.updateByTopCategoryIdAndAppId(topCategoryId, "1", appId);
						} else {
							AppModel model = new AppModel();
							JSONObject appJs = appModel.toJsonObject();
							model.loadFromJSONObject(appJs);
							model.setTopCategoryId(topCategoryId);
							model.setUserId(LoginManager.getCurrentUser().getUserId());
							model.setIsCollect("1");
							model.save();
						}

						if (AppModel.isExistAppTopCategoryId("my.favourite.collect.topCategoryId", appId) || appModel == null) {
							AppModel.updateByTopCategoryIdAndAppId("my.favourite.collect.topCategoryId", "1", appId);
						} else {
							AppModel myFavModel = new AppModel();
							JSONObject appJs = appModel.toJsonObject();
							myFavModel.loadFromJSONObject(appJs);
							myFavModel.setTopCategoryId("my.favourite.collect.topCategoryId");
							myFavModel.setUserId(LoginManager.getCurrentUser().getUserId());
							myFavModel.setIsCollect("1");
							myFavModel.save();
						}
						sendRefreshBroadcast();
					}
					Message msg = new Message();
					msg.what = 1000;
					Bundle bundle = new Bundle();
					bundle.putString("msg", errorMsg);
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorMessage(e);
				}
			};
		}.start();
		
	}

	public void showMenu(int location) {
		// Example: logged in with an app id and collected gives type 2, the cancel menu; logged
		// out, or with an empty app id, always gives type 0, refresh only.
		int type = isCollected ? 2 : 1;
		if (!LoginManager.isLoggedIn() || TextUtils.isEmpty(appId)) {
			type = 0;
		}
		switch (type) {
			case 0:
				showRefreshMenu();
				break;
			case 1:
				showCollectMenu();
				break;
			case 2:
				showCancelCollectMenu();
				break;
			default:
				break;
		}
	}

}
