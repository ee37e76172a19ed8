/*
 * Opens an app page in BingoTouchActivity, started from BingoApplication.currentActivity with the
 * app's name, code, flag, access token, debug flag and extra parameters as intent extras.
 * setStartPage, setIsDebug and setParam must be called before execute to take effect.
 */
package com.quaviro.sled;

import android.content.Intent;
import android.text.TextUtils;

import bingo.touch.link.BingoTouchActivity;
import bingo.touch.link.R;

import com.quaviro.BingoApplication;
import com.prinono.app.HttpExecutor;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.PathUtil;

import java.util.HashMap;

public class BTExecuter{

    protected AppModel appModel;

    protected String startPage;
    protected boolean isDebug;
    protected HashMap<String, String> param = new HashMap<String, String>();

    public BTExecuter(AppModel appModel){
        this.appModel = appModel;
    }

    public void execute(){

        // Writing the default back into startPage means later execute calls reuse the app's URL.
        if(TextUtils.isEmpty(startPage))
            startPage = appModel.getAppUrl();
        String startUrl = startPage;
        if(!startUrl.startsWith("file://") && !HttpExecutor.isHttpUrl(startUrl))
            startUrl = "file://" + PathUtil.combine(BTInstaller.getAppDir(appModel).getAbsolutePath(), startPage);
        Intent intent = new Intent(BingoApplication.currentActivity, BingoTouchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("startUrl", startUrl);
        intent.putExtra("appName",appModel.getAppName());
        intent.putExtra("appCode", appModel.getAppCode());
        intent.putExtra("flag",appModel.getAppFlag());
        intent.putExtra("accessToken",SharedPrefManager.getInstance(BingoApplication.getInstance()).getAccessToken().token);
        intent.putExtra("IsDebugMode", isDebug);
        intent.putExtra("extraParams",param);
        // userId and appId are added only when AuthManager reports a login, so the started
        // activity must cope with both being absent.
        if(AuthManager.isLogin()) {
            intent.putExtra("userId", AuthManager.getLoginInfo().getUserId());
            intent.putExtra("appId", appModel.getAppId());
        }



        BingoApplication.currentActivity.startActivity(intent);
        BingoApplication.currentActivity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public HashMap<String, String> getParam() {
        return param;
    }

    public void setParam(HashMap<String, String> param) {
        this.param = param;
    }
}
