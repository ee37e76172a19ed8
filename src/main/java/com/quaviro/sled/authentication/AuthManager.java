/*
 * Static helpers that read and change the login state kept by LoginManager, and that clear the
 * lock value saved in AccountStore for the current user. The class holds no state of its own, so
 * each call reflects whatever LoginManager holds at that moment.
 */
package com.quaviro.sled.authentication;

import com.prinono.app.AccountStore;
import com.prinono.app.LoginInfo;
import com.prinono.app.LoginManager;
import com.quaviro.BingoApplication;

public class AuthManager {
    // The old session front: every call hands on to LoginManager, which holds the one login state.

    public static void tryAutoLogin(boolean isNeedBackLoginActivity) {
        LoginManager.restoreLogin(false);
    }

    public static boolean isLogin() {
        return LoginManager.isLoggedIn();
    }

    public static LoginInfo getLoginInfo() {
        return LoginManager.getCurrentUser();
    }

    public static void setLoginInfo(LoginInfo info) {
        LoginManager.setCurrentUser(info);
    }

    public static void setCurrentUser(String user_id, String login_name, String login_pwd) {
        LoginManager.login(user_id, login_name, login_pwd);
    }

    public static void logout() {
        // Uses true for both flags, passing them to LoginManager.logout.
        logout(true, true);
    }

    public static void logout(boolean isNeedBackLoginActivity, boolean isGoHome) {
        LoginManager.logout(isNeedBackLoginActivity, isGoHome);
    }

    public static void clearLock() {
        // Does nothing when no user is logged in; otherwise it saves null against the current
        // user's id.
        LoginInfo info = getLoginInfo();
        if (info != null) {
            AccountStore.getInstance(BingoApplication.getInstance()).saveUserId(info.getUserId(), null);
        }
    }
}
