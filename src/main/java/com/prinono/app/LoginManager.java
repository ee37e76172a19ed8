/*
 * Keeps the current login in a static LoginInfo persisted through AccountStore; isLoggedIn just
 * tests that field for null. Class initialisation restores any saved login. login stores and
 * broadcasts a new login and binds the user on a background thread. logout unbinds the user,
 * clears the stored tokens, stops the push service, sends its broadcasts, and clears the field
 * last.
 */
package com.prinono.app;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.BingoApplication;
import com.quaviro.sled.JMTApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	private static LoginInfo currentUser;

	public static void setCurrentUser(LoginInfo currentUser) {
		LoginManager.currentUser = currentUser;
	}

	/**
	 * This must stay above the static block, because static initialisers run in textual order and
	 * restoreLogin reads store.
	 */
	public static final AccountStore store = AccountStore.getInstance(BingoApplication.getInstance());

	static {
		restoreLogin(false);
	}

	public static String getUserId() {
		return currentUser == null ? null : currentUser.getUserId();
	}

	/**
	 * Persists to store first, then builds the in-memory login, then sets the prefs flag and logs
	 * the event. Only then does it broadcast, so receivers already see isLoggedIn as true. Binding
	 * runs on its own thread and its failures are only printed.
	 */
	public static void login(String userId, String nickname, String token) {
		store.setLoggedIn("1");
		store.setNickname(nickname);
		store.setUserId(userId);
		store.setToken(token);

		currentUser = new LoginInfo();
		currentUser.setUserId(userId);
		currentUser.setNickname(nickname);
		currentUser.setToken(token);

		LoginInfo.setLoggedIn(true);

		JSONObject object = new JSONObject();
		try {
			object.put("UserID", userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		LogHelper.logEvent("002", object.toString());

		BingoApplication.getInstance().sendOrderedBroadcast(new Intent(AppConstants.loginSuccessAction), null);

		new Thread(){
			@Override
			public void run() {
				try {
					String response = UserBindingClient.bindUser();
					Log.i("response----", "绑定" + response);
					JSONObject jsonObject = new JSONObject(response);
					int i = jsonObject.getInt("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Restores only when the stored flag is exactly "1" and a non-empty user id is stored. If
	 * building the login or broadcasting throws, it logs out without opening the login screen.
	 */
	public static void restoreLogin(boolean force) {
		String loggedIn = store.getLoggedIn();
		if (!"1".equals(loggedIn) || TextUtils.isEmpty(store.getUserId())) {
			return;
		}

		try {
			currentUser = new LoginInfo();
			currentUser.setUserId(store.getUserId());
			currentUser.setNickname(store.getNickname());
			currentUser.setToken(store.getToken());

			BingoApplication.getInstance().sendOrderedBroadcast(new Intent(AppConstants.loginSuccessAction), null);

		} catch (Exception e) {
			e.printStackTrace();
			try {
				logout(false, true);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public static boolean isLoggedIn() {
		return currentUser != null;
	}

	public static LoginInfo getCurrentUser() {
		return currentUser;
	}

	public static LoginInfo getLoginInfo() {
		return getCurrentUser();
	}

	/**
	 * Callers use it as the current login: getUser(), getLoginName() and getUserId(); null when logged out.
	 */
	public static LoginInfo getInstance() {
		return getCurrentUser();
	}

	public static String getCurrentLoginId() {
		return getUserId();
	}

	public static void logoutAndGoHome() {
		logout(true, true);
	}

	/**
	 * The unbind id is captured before the login is cleared, and is "" when nobody is logged in.
	 * currentUser is cleared only at the end, so the broadcasts and service call made above still
	 * see the old login. The login screen opens only in the main app process, with a current
	 * activity whose class name does not contain JmtLoginActivity; ISGOHOME carries needFinish.
	 */
	public static void logout(boolean gotoLoginActivity, boolean needFinish) {
		//解绑
		JSONObject object = new JSONObject();
		String unbindUserId = LoginManager.getCurrentUser() != null ?
				LoginManager.getCurrentUser().getUserId() : "";
		try {
			object.put("UserID", unbindUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(){
			@Override
			public void run() {
				try {
					String response = UserBindingClient.unbindUser(unbindUserId);
					Log.i("response----", "解绑" + response);
					JSONObject jsonObject = new JSONObject(response);
					int i = jsonObject.getInt("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		AccountStore.getInstance(JMTApplication.getInstance()).
				setTokenWithTime("", 0L);
		AccountStore.getInstance(JMTApplication.getInstance()).
				setSessionTokenWithTime("", 0L);
		AccountStore.getInstance(JMTApplication.getInstance()).
				setSessionId("");
		AccountStore.getInstance(JMTApplication.getInstance()).
				setExpiryWithTime("", 0L);
		LogHelper.logEvent("003", object.toString());

		ApiClient.logout();

		Intent intent = new Intent();
		intent.setAction(AppConstants.apnsStopServiceAction);
		intent.setPackage(AppInfo.packageName);
		BingoApplication.getInstance().startService(intent);

		Intent intent1 = new Intent();
		intent1.setAction(AppConstants.clearNotificationAction);
		intent1.setPackage(AppInfo.packageName);
		BingoApplication.getInstance().sendOrderedBroadcast(intent1, null);

		BingoApplication.getInstance().sendOrderedBroadcast(new Intent(AppConstants.loginOutAction), null);
		// Setting "0" makes restoreLogin skip on the next class load.
		store.setLoggedIn("0");

		String processName = ValueConverter.getProcessName(BingoApplication.getInstance());
		if (gotoLoginActivity && processName.equals(AppInfo.packageName) && BingoApplication.currentActivity != null
				&& !BingoApplication.currentActivity.getClass().getName().contains("JmtLoginActivity")) {
			Intent intent2 = new Intent("com.quaviro.login.activity");
			intent2.putExtra("ISGOHOME", needFinish);
			BingoApplication.currentActivity.startActivity(intent2);
		}

		currentUser = null;
		LoginInfo.setLoggedIn(false);
	}

	public static void syncUserId() {
		// Stores the current user id through saveUserId, passing null when logged out and a null
		// second argument.
		store.saveUserId(getUserId(), null);
	}
}
