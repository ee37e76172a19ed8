/*
 * Starts the web container activity for an app model. launch() builds the start address, packs it
 * with the app's name, code and model, the access token, the debug and close-button flags and the
 * extra parameters into one Intent, and posts the start to the main thread. The setters must run
 * before launch(), because it reads the fields only at that moment.
 */
package com.prinono.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppModel;

import bingo.touch.link.BingoTouchActivity;

import java.util.HashMap;

/**
 * Opens a downloaded (type 2) or web (type 3) app in the web container. A start page that is not
 * already a file:// or http(s) address is a page inside the app's unzipped folder.
 */
public class AppLauncher {

    public static final String WEB_CONTAINER = BingoTouchActivity.class.getName();

    protected AppModel appModel;
    protected boolean showCloseButton = true;
    protected boolean debugMode;
    protected HashMap<String, String> extraParams = new HashMap<String, String>();

    public AppLauncher(AppModel appModel) {
        this.appModel = appModel;
    }

    public AppLauncher(AppModel appModel, boolean showCloseButton) {
        this(appModel);
        this.showCloseButton = showCloseButton;
    }

    /**
     * The third argument is not read, so this behaves like the two-argument constructor.
     */
    public AppLauncher(AppModel appModel, boolean showCloseButton, boolean ignored) {
        this(appModel, showCloseButton);
    }

    /**
     * Keeps the caller's map itself, so entries the caller adds before launch() are sent too.
     */
    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setCallback(Object callback) {
    }

    /**
     * May be called from any thread; the activity is started on the main thread.
     */
    public void launch() {
        String startUrl = appModel.getAppUrl();
        if (!startUrl.startsWith("file://") && !HttpExecutor.isHttpUrl(startUrl))
            startUrl = "file://" + PathUtil.join(AppDownloader.getAppDir(appModel).getAbsolutePath(), startUrl);

        final Activity activity = BingoApplication.currentActivity;
        // The application context may start an activity only together with FLAG_ACTIVITY_NEW_TASK.
        // That is why the flag is added when no activity is current.
        Context context = activity != null ? activity : BingoApplication.getInstance();
        final Intent intent = new Intent(context, BingoTouchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (activity == null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("startUrl", startUrl);
        intent.putExtra("appName", appModel.getAppName());
        intent.putExtra("appCode", appModel.getAppCode());
        intent.putExtra("appModel", appModel);
        intent.putExtra("accessToken", AccountStore.getInstance(BingoApplication.getInstance()).getAccessToken().value);
        intent.putExtra("IsDebugMode", debugMode);
        intent.putExtra("extraParams", extraParams);
        intent.putExtra("isShowCloseBtn", showCloseButton);
        if (LoginManager.isLoggedIn()) {
            intent.putExtra("userId", LoginManager.getCurrentUser().getUserId());
            intent.putExtra("appId", appModel.getAppId());
        }

        final Context starter = context;
        // The intent is built on the calling thread. Only startActivity and the transition wait
        // for the main thread.
        BingoApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                starter.startActivity(intent);
                if (activity != null)
                    activity.overridePendingTransition(AppResourceIds.Anim.push_left_in, AppResourceIds.Anim.push_left_out);
            }
        });
    }
}
