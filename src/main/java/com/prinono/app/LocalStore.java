package com.prinono.app;

import android.content.Context;

/**
 * The newer screens' view of the account preferences: the same file and keys as AccountStore,
 * plus the chosen city, the last location, the device id and cached lists.
 */
public class LocalStore {

	private final AccountStore store;
	private final Context context;

	private LocalStore(Context context) {
		store = AccountStore.getInstance(context);
		this.context = context;
	}

	public static LocalStore getInstance(Context context) {
		return new LocalStore(context);
	}

	/** The access token as a holder, for callers that read its accessToken field. */
	public static class UserToken {
		public String accessToken;
	}

	public String getUserId() {
		return store.getUserId();
	}

	public String getCid() {
		return store.getCid();
	}

	public String getGesturePassword(String userId) {
		return store.getGesturePassword(userId);
	}

	public String getAccessToken() {
		return store.getLoginToken();
	}

	public UserToken getToken() {
		UserToken token = new UserToken();
		token.accessToken = store.getLoginToken();
		return token;
	}

	public UserToken getUserInfo() {
		return getToken();
	}

	public void setDevMode(boolean developMode) {
		store.setDevelopMode(developMode);
	}

	public String getCityJson() {
		return store.getString("city_json");
	}

	public void setCityJson(String cityJson) {
		store.putString("city_json", cityJson);
	}

	public String getCachedCityJson() {
		return store.getString("cached_city_json");
	}

	public void setCachedCityJson(String cityJson) {
		store.putString("cached_city_json", cityJson);
	}

	/** The start screen saves the latitude here; getLatitude reads it back. */
	public void setCityText(String text) {
		store.putString("latitude", text);
	}

	/** The start screen saves the longitude here; getLongitude reads it back. */
	public void setCachedCityText(String text) {
		store.putString("longitude", text);
	}

	public String getLatitude() {
		return store.getString("latitude");
	}

	public String getLongitude() {
		return store.getString("longitude");
	}

	public String getDeviceId() {
		return store.getString("device_id");
	}

	public void setDeviceId(String deviceId) {
		store.putString("device_id", deviceId);
	}

	public void saveHotApps(String appsJson) {
		store.putString("hot_apps", appsJson);
	}

	public String getAppsJson() {
		return store.getString("hot_apps");
	}

	/** Where the news tab and its topic views read it: preferences "template", key "template". */
	public void saveTopicInfo(String topicJson) {
		context.getSharedPreferences("template", Context.MODE_PRIVATE).edit().putString("template", topicJson).commit();
	}

	public void saveForumCache(String forumJson) {
		store.putString("forum_cache", forumJson);
	}

	public String getForumCache() {
		return store.getString("forum_cache");
	}

	public void setCityListShown(boolean shown) {
		store.preferences.edit().putBoolean("city_list_shown", shown).commit();
	}
}
