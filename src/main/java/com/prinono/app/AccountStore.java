package com.prinono.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account preferences: session, tokens, push client id, gesture locks and logs. Keys follow
 * the older SharedPrefManager, which keeps the same "account" file.
 */
public class AccountStore {

	static final String FILE = "account";

	protected final SharedPreferences preferences;

	protected AccountStore(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** A view of the file; the platform keeps one copy of its values per process. */
	public static AccountStore getInstance(Context context) {
		return new AccountStore(context);
	}

	public static AccountStore from(Context context) {
		return getInstance(context);
	}

	protected String getString(String key) {
		return preferences.getString(key, null);
	}

	protected void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public long getLong(String key) {
		return preferences.getLong(key, 0L);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	/** "1" when logged in, "0" or null otherwise. */
	public String getLoggedIn() {
		return getString("logged_in");
	}

	public void setLoggedIn(String loggedIn) {
		putString("logged_in", loggedIn);
	}

	public void setLoggedIn(boolean loggedIn) {
		setLoggedIn(loggedIn ? "1" : "0");
	}

	public String getUserId() {
		return getString("user_id");
	}

	public void setUserId(String userId) {
		putString("user_id", userId);
	}

	public void saveUserId(String userId) {
		setUserId(userId);
	}

	/**
	 * Keeps the gesture lock of a user under the user id; null removes it.
	 */
	public void saveUserId(String userId, String gesturePassword) {
		if (userId == null) {
			return;
		}
		if (gesturePassword == null) {
			preferences.edit().remove("gesture_" + userId).commit();
		} else {
			putString("gesture_" + userId, gesturePassword);
		}
	}

	/** The gesture lock stored for the user, or null. */
	public String getValue(String userId) {
		return getString("gesture_" + userId);
	}

	public String getGesturePassword(String userId) {
		return getValue(userId);
	}

	public String getNickname() {
		return getString("nickname");
	}

	public void setNickname(String nickname) {
		putString("nickname", nickname);
	}

	/** The session token the login hands over. */
	public String getToken() {
		return getString("token");
	}

	public void setToken(String token) {
		putString("token", token);
	}

	public String getCid() {
		return getString("cid");
	}

	public void setCid(String cid) {
		putString("cid", cid);
	}

	/** One slot for the error log that is uploaded at start and for the crash report. */
	public String getErrorLog() {
		return getString("error_log");
	}

	public void setErrorLog(String log) {
		putString("error_log", log);
	}

	public String getCrashLog() {
		return getErrorLog();
	}

	public void setCrashLog(String log) {
		setErrorLog(log);
	}

	public String getTempImagePath() {
		return getString("temp_image_path");
	}

	public void setTempImagePath(String path) {
		putString("temp_image_path", path);
	}

	public boolean isDevelopMode() {
		return preferences.getBoolean("develop_mode", false);
	}

	public void setDevelopMode(boolean developMode) {
		preferences.edit().putBoolean("develop_mode", developMode).commit();
	}

	public void saveVersionCode(int versionCode) {
		preferences.edit().putInt("version_code", versionCode).commit();
	}

	/** The version code saved at the last start, 0 before the first. */
	public int getVersion() {
		return preferences.getInt("version_code", 0);
	}

	public void saveAccessToken(String token, long expires) {
		preferences.edit().putString("access_token", token).putLong("access_token_expires", expires)
				.putLong("access_token_save_time", System.currentTimeMillis()).commit();
	}

	public Token getAccessToken() {
		return new Token(getString("access_token"), preferences.getLong("access_token_expires", -1));
	}

	public void setTokenWithTime(String token, long expires) {
		saveAccessToken(token, expires);
	}

	/** The access token the single sign-on ticket is fetched with. */
	public String getLoginToken() {
		return getString("access_token");
	}

	public void saveRefreshToken(String token, long expires) {
		preferences.edit().putString("refresh_token", token).putLong("refresh_token_expires", expires)
				.putLong("refresh_token_save_time", System.currentTimeMillis()).commit();
	}

	public Token getRefreshToken() {
		return new Token(getString("refresh_token"), preferences.getLong("refresh_token_expires", -1));
	}

	public void setSessionTokenWithTime(String token, long expires) {
		saveRefreshToken(token, expires);
	}

	public void setSessionId(String sessionId) {
		putString("session_id", sessionId);
	}

	public void setExpiryWithTime(String expiry, long time) {
		preferences.edit().putString("expiry", expiry).putLong("expiry_time", time).commit();
	}

	public void saveErrorCode(String errorCode) {
		putString("eCode", errorCode);
	}
}
