package com.quaviro.sled.authentication;

import android.content.Intent;
import android.text.TextUtils;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.sled.ApnsStartMonitor;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {
    protected static LoginInfo currentLoginInfo;
    public static SharedPrefManager spm = SharedPrefManager.getInstance(BingoApplication.getInstance());
    private static ApnsStartMonitor apnsStartMonitor = new ApnsStartMonitor();

    static {
        tryAutoLogin(false);
    }


    /**
     * 自动登录
     */
    public static void tryAutoLogin(boolean isNeedBackLoginActivity) {
        if ("1".equals(spm.getLoginAutoLogin()) && !TextUtils.isEmpty(spm.getUserId())) {
            try {
                currentLoginInfo = new LoginInfo();
                currentLoginInfo.setUserId(spm.getUserId());
                currentLoginInfo.setLoginId(spm.getLoginName());
                currentLoginInfo.setPassWord(spm.getLoginPwd());
                apnsStartMonitor.start();
                BingoApplication.getInstance().sendOrderedBroadcast(new Intent(CommonStatic.ACTION_LOGIN_SUCCESS), null);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    AuthManager.logout(false, true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static boolean isLogin() {
        return currentLoginInfo != null;
    }

    public static LoginInfo getLoginInfo() {
        return currentLoginInfo;
    }

    public static void setLoginInfo(LoginInfo info) {
        currentLoginInfo = info;
    }


    public static void setCurrentUser(String user_id, String login_name, String login_pwd) {
        spm.setLoginLastDate(System.currentTimeMillis() + "");
        spm.setLoginAutoLogin("1");
        spm.setLoginName(login_name);
        spm.setUserId(user_id);
        spm.setLastLoginName(login_name);
        spm.setLoginPwd(login_pwd);

        currentLoginInfo = new LoginInfo();
        currentLoginInfo.setUserId(user_id);
        currentLoginInfo.setLoginId(login_name);
        currentLoginInfo.setPassWord(login_pwd);
        LoginInfo.setIsLogin(true);

        JSONObject json = new JSONObject();
        try {
            json.put("UserID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.savePlatLog("002", json.toString());
        BingoApplication.getInstance().sendOrderedBroadcast(new Intent(CommonStatic.ACTION_LOGIN_SUCCESS), null);
        if (apnsStartMonitor != null) {
            apnsStartMonitor.start();
        } else {
            apnsStartMonitor = new ApnsStartMonitor();
            apnsStartMonitor.start();
        }
    }

    public static void logout() {
        logout(true, true);
    }

    public static void logout(boolean isNeedBackLoginActivity, boolean isGoHome) {
        JSONObject json = new JSONObject();
        String userId = "";
        LoginInfo userInfo = AuthManager.getLoginInfo();
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
        try {
            json.put("UserID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPrefManager.getInstance(JMTApplication.getInstance()).saveApnsIntervalTime(0);
        SharedPrefManager.getInstance(JMTApplication.getInstance()).saveMsgStartFlag(false);
        if (apnsStartMonitor != null) {
            apnsStartMonitor.close();
        }
        apnsStartMonitor = null;
        LogManager.savePlatLog("003", json.toString());
        HttpRequestClient.logout();
        BingoApplication.getInstance().startService(new Intent(CommonStatic.ACTION_APNS_STOP_SERVICE));
        BingoApplication.getInstance().sendOrderedBroadcast(new Intent(CommonStatic.ACTION_CLEAR_NOTIFICATION), null);
        BingoApplication.getInstance().sendOrderedBroadcast(new Intent(CommonStatic.ACTION_LOGIN_OUT), null);
        spm.setLoginAutoLogin("0");
        spm.setLockScreenPwd(null);

        String curProcessName = Util.getCurProcessName(BingoApplication.getInstance());
        if (isNeedBackLoginActivity && curProcessName.equals(AppGlobal.packageName) && BingoApplication.currentActivity != null && !BingoApplication.currentActivity.getClass().getName().contains("JmtLoginActivity")) {
            Intent intent = new Intent("com.quaviro.login.activity");
            intent.putExtra("ISGOHOME", isGoHome);
            BingoApplication.currentActivity.startActivity(intent);
        }
        currentLoginInfo = null;
        LoginInfo.setIsLogin(false);
    }

    public static void clearLock() {
        spm.setLockScreenPwd(null);
    }
}
