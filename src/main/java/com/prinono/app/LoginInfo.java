/*
 * Holds the logged-in user's id, nickname and token, and stores a login flag in the private
 * "LoginInfo" SharedPreferences. Several accessors are aliases: getLoginName and getLoginId return
 * the nickname, getPassword returns the token, and getId returns the user id.
 */
package com.prinono.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.UserModel;

public class LoginInfo {
	protected String userId;
	protected String nickname;
	protected String token;
	protected UserModel user;
	protected static SharedPreferences prefs;

	/**
	 * Opened once and cached in a static field shared by all instances.
	 */
	protected static SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = BingoApplication.getInstance().getSharedPreferences("LoginInfo",
					Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public static void setLoggedIn(boolean value) {
		// commit writes synchronously, so the flag is stored before this returns.
		getPrefs().edit().putBoolean("isLogin", value).commit();
	}

	/**
	 * Looks up the UserModel by userId on every call and caches the result in user. getUserModel
	 * and getUserInfo do the same.
	 */
	public UserModel getUser(){
		user = UserModel.getById(userId);
		return user;
	}

	public UserModel getUserModel() {
		return getUser();
	}

	public UserModel getUserInfo() {
		return getUser();
	}

	public String getLoginName() {
		return nickname;
	}

	public String getLoginId() {
		return getLoginName();
	}

	public String getPassword() {
		return token;
	}

	public String getId() {
		return userId;
	}
}
