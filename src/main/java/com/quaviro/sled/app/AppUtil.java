/*
 * Launches, downloads, removes and stores apps described by AppModel, choosing behaviour by app
 * type: native Android packages, packages installed into a local directory by BTInstaller, or web
 * apps. The start methods first ask AppVersionChecker whether an update exists. If the app is
 * missing or outdated, they get a remote AppModel on a worker thread and post dialogs and
 * downloads back through BingoApplication.uiHandler. Launches that go ahead here end in
 * startAppCore, which logs the launch and then opens the native activity or runs a BTExecuter.
 * Stored AppModel rows are replaced through saveAppModel before a download or after an install.
 */
package com.quaviro.sled.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import bingo.touch.link.TaskObject;

import com.prinono.app.SelectQuery;
import com.quaviro.BingoApplication;
import com.quaviro.activity.BaseActivity;
import com.prinono.app.HttpExecutor;
import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.BTInstaller;
import com.quaviro.sled.BTUninstaller;
import com.quaviro.sled.activity.JmtLoginActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.prinono.app.JsonModelBinder;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.AppCategoryModel;
import com.quaviro.sled.model.AppModel;
import com.prinono.app.Callbacks;
import com.quaviro.util.NetworkUtil;
import com.prinono.app.ValueHolder;
import com.prinono.app.PercentProgressTracker;
import com.quaviro.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {
    /**
     * App type codes matched against AppModel.getAppType(); other values fall through every switch
     * in this class without action.
     */
    public final static int NATIVE_APP = 1;
    public final static int BINGO_TOUCH = 2;
    public final static int WEB = 3;

    /**
     * Same as the overload below with a null parameter map, which reaches BTExecuter.setParam as
     * null for BINGO_TOUCH and WEB apps.
     */
    public static void startApp(Context context, AppModel appModel) {
        startApp(context, appModel, null);
    }

    /**
     * If AppVersionChecker reports an update, shows a dialog and returns without starting. Update
     * downloads the server's model, Cancel starts the current local app, and Ignore records the
     * code with addIngore before starting it. With no update the app starts at once through
     * startAppCore.
     */
    public static void startApp(final Context context, final AppModel appModel, final HashMap<String, String> param) {

        if(AppVersionChecker.getInstance().checkHasNews(appModel)){
            new AlertDialog.Builder(context).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 从服务器下载
                    new Thread(){
                        @Override
                        public void run() {
                            // Holds the fetched model so the UI runnable can read it; a thrown
                            // exception leaves it null, which the runnable reports as a failed
                            // update.
                            final ValueHolder<AppModel> remoteAppModel = new ValueHolder<AppModel>();
                            try {
                                remoteAppModel.setValue(getRemoteAppModel(appModel.getAppCode()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The toast and the download are posted to the UI thread because this
                            // code runs on the worker thread started above.
                            BingoApplication.uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(remoteAppModel.getValue() == null){
                                        Toast.makeText(context, "更新失败！", Toast.LENGTH_LONG).show();
                                    } else {
                                        // The cast requires context to be a BaseActivity on this
                                        // path.
                                        downloadApp((BaseActivity)context, remoteAppModel.getValue());
                                    }
                                }
                            });
                        }
                    }.start();
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startAppCore(context, appModel, param);
                }
            }).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 忽略
                    AppVersionChecker.getInstance().addIngore(appModel.getAppCode());
                    startAppCore(context, appModel, param);
                }
            }).setTitle("提示").setMessage("检查到有新的版本，是否立即更新？").create().show();
            // Returning here leaves the launch to the dialog buttons.
            return;
        }

        startAppCore(context, appModel, param);
    }

    /**
     * Gates a launch on network, login and rank: rank 0 lets anyone start the app, otherwise the
     * user must be logged in and hold a rank at least equal to the app's. For example, an app of
     * rank 2 and a user of rank 1 show the verification toast and stop. Non-web apps then go
     * through startBingoTouchAppWidthModel with appModel as the remote model; web apps start
     * directly.
     */
    public static void startAppAuchCheck(Context context, HashMap<String, String> param,AppModel appModel){
        if (!NetworkUtil.checkNetwork(context)) {
            Toast.makeText(context, "当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT).show();
        } else {
            int rank = appModel.getRank();
            if (rank != 0) {
                if (!AuthManager.isLogin()){
                    // 跳转到登录界面
                    Intent intent = new Intent(context, JmtLoginActivity.class);
                    context.startActivity(intent);
                    // The login screen is opened and the method ends; nothing here resumes the
                    // launch after login.
                    return ;
                }
                int myRank = AuthManager.getLoginInfo().getUserModel().getRank();
                if (rank > myRank) {
                    Toast.makeText(context, "权限不足，请先进行实名验证！", Toast.LENGTH_SHORT).show();
                    return ;
                }

            }
            // Anything not WEB, including types outside 1 to 3, takes the install-and-update path.
            if (appModel.getAppType() != WEB) {
                AppUtil.startBingoTouchAppWidthModel(context,appModel.getAppCode(), appModel.getAppUrl(), param, appModel);
            } else {
                AppUtil.startAppCore(context, appModel, param);
            }


        }
    }

    /**
     * Logs the launch, then opens the app by type. The log JSON carries UserID (empty when not
     * logged in), appCode and appName; an exception while filling it is only printed, and the log
     * is saved with whatever fields were added.
     */
    public static void startAppCore(Context context, AppModel appModel, final HashMap<String, String> param) {
        JSONObject json = new JSONObject();
        try {
            if (AuthManager.isLogin()) {
                json.put("UserID", AuthManager.getLoginInfo().getUserId());
            } else {
                json.put("UserID", "");
            }
            json.put("appCode", appModel.getAppCode());
            json.put("appName", appModel.getAppName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved before the switch, so launches that fail below or have an unknown type are still
        // logged.
        LogManager.savePlatLog("004", json.toString(), appModel.getAppCode());
        switch (appModel.getAppType()) {
            case NATIVE_APP:
                // 原生应用
                String androidURL = null;
                // With no app URL, the activity is found by querying the package named by the app
                // code for ACTION_MAIN activities and taking the first result; otherwise the app
                // URL is used as the activity class name.
                if (TextUtils.isEmpty(appModel.getAppUrl())) {
                    PackageManager pm = context.getPackageManager();
                    Intent resolveIntent = new Intent();
                    resolveIntent.setPackage(appModel.getAppCode());
                    resolveIntent.setAction(Intent.ACTION_MAIN);

                    List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
                    if (apps != null && apps.size() > 0) {
                        ResolveInfo ri = apps.get(0);
                        androidURL = ri.activityInfo.name;
                    }
                } else {
                    androidURL = appModel.getAppUrl();
                }
                // A blank name means no activity was found or configured, so only the not-found
                // toast is shown.
                if (StringUtil.isNullOrWhiteSpace(androidURL)) {
                    BingoApplication.getInstance().postToast("本地找不到该应用！", Toast.LENGTH_SHORT);
                } else {
                    androidURL = androidURL.trim();
                    try {
                        // The app code serves as the package name and the trimmed URL as the
                        // class, so both must name an existing component or startActivity throws.
                        ComponentName componet = new ComponentName(appModel.getAppCode(), androidURL);
                        Intent intent = new Intent();
                        intent.setComponent(componet);
                        intent.putExtra("from","com.quaviro.link");
                        context.startActivity(intent);

                    } catch (Exception e) {
                        // Any failure, such as a missing activity or a missing permission, prints
                        // the trace and shows the parameter error toast.
                        e.printStackTrace();
                        BingoApplication.getInstance().postToast("打开应用失败，请检查应用参数是否正确！", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case BINGO_TOUCH:
            case WEB:
                // BINGO_TOUCH and WEB apps share one path: BTExecuter runs the model with the
                // caller's parameter map, which may be null.
                BTExecuter executer = new BTExecuter(appModel);
                executer.setParam(param);
                executer.execute();
                break;
        }
    }

    /**
     * 应用是否已经安装（下载）
     */
    public static boolean isExistsApp(Context context, AppModel appModel) {
        // Native apps count as present when PackageUtil finds the package; BINGO_TOUCH apps only
        // when their directory from BTInstaller.getAppDir exists and lists at least one entry; WEB
        // and unknown types always give false.
        boolean r = false;

        switch (appModel.getAppType()) {
            case NATIVE_APP:
                // 原生应用
                r = PackageUtil.isExistsApp(context, appModel.getAppCode());
                break;
            case BINGO_TOUCH:
                File appDir = BTInstaller.getAppDir(appModel);

                if (appDir.exists()) {
                    // File.list returns null for a non-directory or an I/O error, and an empty
                    // directory gives length 0; both count as not installed.
                    String[] files = appDir.list();
                    if (files != null && files.length > 0) {
                        r = true;
                    }
                }
                break;
        }

        return r;
    }

    /**
     * Native apps open the system uninstall screen and call callback when that activity returns,
     * whatever its result code. BINGO_TOUCH apps are removed by BTUninstaller, and only the native
     * branch calls callback; nothing happens for WEB apps.
     */
    public static void uninstall(final BaseActivity activity,AppModel appModel, final Callbacks.Action callback) {
        switch (appModel.getAppType()) {
            case NATIVE_APP: {
                // 原生应用
                String packageName = appModel.getAppCode();
                Uri packageURI = Uri.parse("package:" + packageName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                // ActivityResultAction is an inner class of BaseActivity, so it is created against
                // this activity instance.
                activity.startActivityForResult(uninstallIntent, Objects.requireNonNull(activity).new ActivityResultAction() {
                    @Override
                    public void run(Integer requestCode, Integer resultCode, Intent data) {
                        callback.invoke();
                    }
                });
                break;
            }
            case BINGO_TOUCH: {
                BTUninstaller uninstaller = new BTUninstaller(appModel);
                uninstaller.uninstall();
                break;
            }
        }
    }

    /**
     * The download starts only when saveAppModel succeeds, which fails only for a non-web model
     * without a download path.
     */
    public static void downloadApp(BaseActivity activity, AppModel appModel) {
        if (saveAppModel(appModel)) {
            DownloadManager.downloadApp(activity, appModel);
        }
    }

    /**
     * 保存应用
     */
    public static boolean saveAppModel(AppModel appModel) {
        // Refuses non-web models with no download path, showing a toast and returning false.
        // Otherwise the order of any stored model with the same app code is copied over, so the
        // stored order value survives the replacement. Stored rows are then deleted by app id and
        // by app code before the single save.
        boolean isSuccess = false;
        if (appModel.getAppType() != WEB && TextUtils.isEmpty(appModel.getDownloadPath())) {
            Toast.makeText(BingoApplication.getInstance(), "无权限访问或找不到该应用！", Toast.LENGTH_LONG).show();
        } else {
            AppModel oldModel = new SelectQuery().from(AppModel.class).where("appCode=?", appModel.getAppCode()).executeSingle();
            if (oldModel != null) {
                int i = oldModel.getOrder();
                appModel.setOrder(i);
            }
            AppModel.delete(appModel.getAppId());
            AppModel.deleteByCode(appModel.getAppCode());
            appModel.setMId(null);
            appModel.save();
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Saves the category model; the result is true whenever save does not throw.
     */
    public static boolean saveAppCategoryModel(AppCategoryModel appCategoryModel) {
        AppCategoryModel oldAppCategoryModel = new SelectQuery().from(AppCategoryModel.class).where("appCode=?", appCategoryModel.getAppCategoryId()).executeSingle();
        appCategoryModel.save();
        return true;
    }

    /**
     * 从远程获取应用
     */
    public static AppModel getRemoteAppModel(String appcode) throws Exception {
        // Asks the server for the version record of one app code, with platform 2. An empty JSON
        // array returns null; otherwise only the first element is bound onto a new AppModel.
        // Network and JSON errors propagate, and callers in this class run it on worker threads
        // and catch them.
        AppModel appModel = new AppModel();
        String queryURL = String.format("app/getAppsVersion?platform=%s&appcodes=%s", 2, appcode);
        String d = HttpRequestClient.doWebRequest(queryURL, HttpExecutor.HttpMethod.GET, null, null);
        JSONArray results = new JSONArray(d);
        if (results.length() == 0) {
            appModel = null;
        } else {
            JSONObject jsonObject = results.getJSONObject(0);
            JsonModelBinder.fillObjectFromJson(appModel, jsonObject);
        }

        return appModel;
    }

    /**
     * Starts an app by code, installing or updating it first when needed. The stored AppModel is
     * used; failing that, an installed Android package with that code yields a NATIVE_APP model
     * carrying its versionCode. An installed app with no reported update starts at once. Otherwise
     * the server's model decides: none shows a not-found toast, type 2 goes to
     * downloadBingoTouchAndRun, and any other type goes to downloadApp.
     */
    public static void startBingoTouchApp(final Context context, final String appCode, final String appUrl, final HashMap<String, String> param) {

        AppModel appModel = AppModel.getByCode(appCode);
        if (appModel == null) {
            PackageInfo packageInfo = PackageUtil.getPackageInfo(context, appCode);
            if (packageInfo != null) {
                appModel = new AppModel();
                appModel.setAppCode(appCode);
                appModel.setAppType(AppUtil.NATIVE_APP);
                appModel.setVersionCode("" + packageInfo.versionCode);
            }
        }
        // A missing model counts as not installed, so the remote branch runs.
        final boolean isExistsApp = appModel != null && AppUtil.isExistsApp(context, appModel);
        if (isExistsApp && !AppVersionChecker.getInstance().checkHasNews(appModel)) {
            // The caller's appUrl overrides the model's URL for this launch; the model is not
            // saved here.
            if (!TextUtils.isEmpty(appUrl)) {
                appModel.setAppUrl(appUrl);
            }
            AppUtil.startAppCore(context, appModel, param);
        } else {
            //本地模块不存在或有更新
            final boolean finalIsRemote = isExistsApp;
            // The remote lookup runs off the UI thread; dialogs and downloads are posted back
            // through uiHandler.
            new Thread() {
                @Override
                public void run() {
                    try {
                        final AppModel remoteAppModel = AppUtil.getRemoteAppModel(appCode);

                        if (remoteAppModel == null) {
                            BingoApplication.getInstance().postToast("该应用不存在", Toast.LENGTH_SHORT);
                        } else if (remoteAppModel.getAppType() == 2) {
                            BingoApplication.uiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // 检查网络连接类型
                                    ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo info = connectManager.getActiveNetworkInfo();
                                    // Only an active non-WiFi network asks for confirmation; WiFi
                                    // or no active network at all goes straight to the download.
                                    if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
                                        String op = "下载";
                                        // finalIsRemote is true when the app was installed but had
                                        // an update, which switches the wording from download to
                                        // update.
                                        if (finalIsRemote) {
                                            op = "更新";
                                        }
                                        // The byte size is shown in megabytes with two decimals:
                                        // 5242880 bytes gives 5.00M.
                                        String msg = op + "此应用将使用" + String.format("%.2fM", remoteAppModel.getSize() / (1024d * 1024d)) + "流量，您确定" + op + "吗？";
                                        new AlertDialog.Builder(context).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // 下载或更新
                                                downloadBingoTouchAndRun(context, remoteAppModel, appUrl, param);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setTitle("提示").setMessage(msg).create().show();
                                    } else {
                                        // 下载或更新
                                        downloadBingoTouchAndRun(context, remoteAppModel, appUrl, param);
                                    }
                                }
                            });
                        } else {
                            BingoApplication.uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Non-BINGO_TOUCH models, native apps included, go through
                                    // saveAppModel and DownloadManager.
                                    AppUtil.downloadApp((BaseActivity)context, remoteAppModel);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Errors from the lookup are only printed; the user sees no message.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Same flow as startBingoTouchApp, but the caller's model replaces the server lookup, so no
     * request is made. A stored model takes the caller's app flag before the version check. The
     * caller's model is what gets downloaded when the app is missing or outdated.
     */
    public static void startBingoTouchAppWidthModel(final Context context, final String _appCode, final String _appUrl, final HashMap<String, String> _param,final AppModel remoteAppModel) {

        AppModel appModel = AppModel.getByCode(_appCode);
        if (appModel != null) {
            // The flag is copied onto the stored model only; this copy is not saved here.
            appModel.setAppFlag(remoteAppModel.getAppFlag());
        }
        if (appModel == null) {
            PackageInfo packageInfo = PackageUtil.getPackageInfo(context, _appCode);
            if (packageInfo != null) {
                appModel = new AppModel();
                appModel.setAppCode(_appCode);
                appModel.setAppType(AppUtil.NATIVE_APP);
                appModel.setVersionCode("" + packageInfo.versionCode);
            }
        }
        final boolean isExistsApp = appModel != null && AppUtil.isExistsApp(context, appModel);
        AppVersionChecker instance = AppVersionChecker.getInstance();
        if (isExistsApp && !instance.checkHasNews(appModel)) {
            if (!TextUtils.isEmpty(_appUrl)) {
                appModel.setAppUrl(_appUrl);
            }
            AppUtil.startAppCore(context, appModel, _param);
        } else {
            //本地模块不存在或有更新
            final boolean finalIsRemote = isExistsApp;
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (remoteAppModel == null) {
                            BingoApplication.getInstance().postToast("该应用不存在", Toast.LENGTH_SHORT);
                        } else if (remoteAppModel.getAppType() == 2) {
                            BingoApplication.uiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // 检查网络连接类型
                                    ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo info = connectManager.getActiveNetworkInfo();
                                    // Same network rule as startBingoTouchApp: confirm only on an
                                    // active non-WiFi connection.
                                    if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
                                        String op = "下载";
                                        if (finalIsRemote) {
                                            op = "更新";
                                        }
                                        String msg = op + "此应用将使用" + String.format("%.2fM", remoteAppModel.getSize() / (1024d * 1024d)) + "流量，您确定" + op + "吗？";
                                        new AlertDialog.Builder(context).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // 下载或更新
                                                downloadBingoTouchAndRun(context, remoteAppModel, _appUrl, _param);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setTitle("提示").setMessage(msg).create().show();
                                    } else {
                                        // 下载或更新
                                        downloadBingoTouchAndRun(context, remoteAppModel, _appUrl, _param);
                                    }
                                }
                            });
                        } else {
                            BingoApplication.uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtil.downloadApp((BaseActivity)context, remoteAppModel);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }


    /**
     * Downloads and installs a BINGO_TOUCH app under a progress dialog, then saves its model and
     * starts it. Installation runs on its own worker thread while a second thread reloads
     * AppVersionChecker; progress and the final dismiss go through the dialog.
     */
    protected static void downloadBingoTouchAndRun(final Context context, final AppModel appModel, final String appUrl, final HashMap<String, String> param) {
        try {
            // 弹出下载进度
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.show();
            // The caller's appUrl is set before the install, so the model saved afterwards and the
            // launch both use it.
            if (!TextUtils.isEmpty(appUrl)) {
                appModel.setAppUrl(appUrl);
            }
            String downloadURL = HttpRequestClient.getFileUrl(appModel.getDownloadPath());
            TaskObject taskObject = new TaskObject();
            taskObject.setAppId(appModel.getAppCode());
            taskObject.setAppName(appModel.getAppName());
            taskObject.setAppVersion(appModel.getVersionName());
            taskObject.setAppVersionCode(appModel.getVersionCode());
            taskObject.setStartPage(appModel.getAppUrl());
            taskObject.setDownloadUrl(downloadURL);
            taskObject.setSize(appModel.getSize());


            new Thread() {
                public void run() {
                    // Runs alongside the install; nothing waits for the reload to finish.
                    AppVersionChecker.getInstance().load();
                }

                ;
            }.start();

            // 开始下载
            new Thread() {
                public void run() {
                    try {
                        BTInstaller installer = new BTInstaller(appModel);
                        // Each progress value is posted to the UI thread to update the dialog: 100
                        // shows the installing text, and any other value, such as 42, shows
                        // downloading 42%.
                        installer.setProgressListener(new PercentProgressTracker() {

                            @Override
                            public void onPercentChanged(final int percent) {
                                BingoApplication.uiHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (percent == 100) {
                                            dialog.setMessage("正在安装...");
                                        } else {
                                            dialog.setMessage("正在下载" + percent + "%");
                                        }
                                    }
                                });
                            }
                        });
                        installer.install();
                        // The model is saved and the app started only if the dialog is still
                        // showing. A dialog closed during the install leaves the app installed but
                        // neither recorded nor launched.
                        if (dialog.isShowing()) {
                            saveAppModel(appModel);
                            AppUtil.startAppCore(context, appModel, param);
                        }
                    } catch (Exception e) {
                        // An install or launch failure prints the trace and shows a failure toast;
                        // the dialog is still dismissed below.
                        e.printStackTrace();
                        BingoApplication.getInstance().postToast("应用打开失败！", Toast.LENGTH_LONG);
                    }

                    // Dismissal runs after success and failure alike, and its own errors are only
                    // printed.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ;
            }.start();
        } catch (Exception e) {
            // Catches failures before the worker threads start, such as showing the dialog or
            // building the download URL.
            e.printStackTrace();
            BingoApplication.getInstance().postToast("应用打开失败！", Toast.LENGTH_LONG);
        }
    }

}
