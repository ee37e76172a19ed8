/*
 * Decides how to open an app described by an AppModel. An app that is installed or unpacked, and
 * has no pending update, is started directly. Otherwise its record is fetched from the server, the
 * user is asked before a download on a non-Wi-Fi network, and the app is downloaded, stored and
 * started. launchApp is the widest entry: it checks the network, compares the app's rank with the
 * user's, and may run a server binding check before handing off to startApp or openOrDownload.
 * AppUpdateChecker's cached versions decide whether an update is pending, saveApp replaces the
 * local AppModel record for an app code, and UI steps from worker threads are posted to
 * BingoApplication.mainHandler.
 */
package com.prinono.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.activity.JmtLoginActivity;
import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.view.ProgressDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppOpener {
    /**
     * Shared by showProgress and by the worker threads from launchApp and openOrDownload that
     * dismiss it. Each showProgress call replaces the reference, so only the latest dialog can be
     * reached through this field.
     */
    private static ProgressDialog progressDialog;
    /**
     * Waits for the HTTP response, which is why the callers shown here run it on worker threads.
     * It binds the first element of the returned JSON array into a new AppModel; an empty array
     * gives null, and a response that is not a JSON array throws.
     */
    public static AppModel fetchAppModel(String appCode) throws Exception {
        AppModel retval = null;
        AppModel model = new AppModel();
        String json = ApiClient.requestDirect(String.format("app/getAppsVersion?platform=%s&appcodes=%s", 2, appCode), HttpExecutor.HttpMethod.GET, null, null);
        JSONArray jarr = new JSONArray(json);
        // Only the first element is used, even if the server returns several.
        if(jarr.length() != 0) {
            JsonModelBinder.fillObjectFromJson(model, jarr.getJSONObject(0));

            retval = model;
        }

        return retval;
    }

    /**
     * Same as checkUpdateAndOpen, with no extra launch params.
     */
    public static void openApp(Context activity, AppModel model) {
        checkUpdateAndOpen(activity, model, null);
    }

    /**
     * Must be called on the main thread, because it creates and shows a dialog before starting its
     * worker thread. A non-empty url replaces the model's app URL before the download begins. The
     * worker then downloads with AppDownloader, saves the model and starts the app.
     */
    protected static void downloadAndOpen(final Context activity, final AppModel model, final String url, final HashMap<String, String> params) {
        try{
            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage("加载中...");
            dialog.show();

            if(!TextUtils.isEmpty(url))
                model.setAppUrl( url);

            String divideImg =  ApiClient.buildFileUrl(model.getDownloadPath());
            ShareMessage message = new ShareMessage();
            message.setUrl(model.getAppCode());//appcode
            message.setBody(model.getAppName());//appname
            message.setIcon(model.getVersionCode());//versioncode
            message.setDesc(model.getAppUrl());//appUrl
            message.setTitle(divideImg);
            message.setType(model.getSize());// 大小

            new Thread() {
                @Override
                public void run() {
                    try{
                        final AppDownloader downloader = new AppDownloader(model);
                        downloader.setProgressListener(new PercentProgressTracker() {

                            @Override
                            public void onPercentChanged(final int percent) {
                                // Progress callbacks arrive on the download thread, so dialog text
                                // changes are posted to the main handler.
                                BingoApplication.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // At 100 the text switches to an installing message; any
                                        // other value, for example 42, shows a downloading text
                                        // with 42%.
                                        if(percent == 100) {
                                            dialog.setMessage("正在安装...");
                                        }
                                        else{
                                            dialog.setMessage("正在下载" + percent + "%");
                                        }

                                    }
                                });
                            }
                        });
                        downloader.download();

                        // Saving and starting happen only while the dialog is still showing, so
                        // closing it during the download skips the open step.
                        if(dialog.isShowing()) {
                            saveApp(model);
                            startApp(activity, model, params);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        BingoApplication.getInstance().showToast("应用打开失败！", Toast.LENGTH_LONG);
                    }



                    // Runs after both success and failure; an exception from dismiss is printed
                    // and the thread ends.
                    try {
                        dialog.dismiss();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            }.start();
        }catch(Exception ex){
            // Reached only by failures while building or showing the dialog or starting the
            // thread; failures inside the thread are caught there.
            ex.printStackTrace();
            BingoApplication.getInstance().showToast("应用打开失败！", Toast.LENGTH_LONG);
        }
    }

    /**
     * When AppUpdateChecker reports a newer version, asks the user what to do. Update fetches the
     * latest model and passes it to openInActivity. Cancel starts the current version. Ignore
     * marks the app code as ignored in the checker and then starts it. With no update, the app
     * starts at once.
     */
    public static void checkUpdateAndOpen(final Context activity, final AppModel model, final HashMap<String, String> params) {
        AppUpdateChecker checker = AppUpdateChecker.getInstance();
        if(checker.hasUpdate(model)) {
            new AlertDialog.Builder(activity)
                    .setPositiveButton("更新",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            new Thread() {
                                @Override
                                public void run() {
                                    // Carries the fetch result from the worker thread to the
                                    // posted runnable. It stays null when fetchAppModel throws or
                                    // returns null, and both cases lead to the failure toast.
                                    final ValueHolder<AppModel> holder = new ValueHolder<>();
                                    try {
                                        holder.setValue( fetchAppModel(model.getAppCode()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    BingoApplication.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(holder.getValue() == null) {
                                                Toast.makeText(activity, "更新失败！", Toast.LENGTH_LONG).show();
                                            }
                                            else {
                                                // The cast means this path needs the context to be a
                                                // BaseActivity.
                                                openInActivity((BaseActivity)activity, holder.getValue());
                                            }
                                        }
                                    });
                                }
                            }.start();
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startApp(activity, model, params);
                        }
                    })
                    .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppUpdateChecker.getInstance().ignoreUpdate(model.getAppCode());
                            startApp(activity, model, params);
                        }
                    })
                    .setTitle("提示")
                    .setMessage("检查到有新的版本，是否立即更新？")
                    .create().show();
        }
        else {
            startApp(activity, model, params);
        }
    }
    /**
     * Creates and shows a new dialog and stores it in the shared field; an earlier dialog is not
     * dismissed here.
     */
    private static void showProgress(Context context,String title){
        progressDialog=new ProgressDialog(context);
        progressDialog.setMessage(title);
        progressDialog.show();

    }
    /**
     * Looks for a local AppModel first. If the app is ready and has no pending update, it starts
     * at once, with a non-empty url overriding the app URL. Otherwise a worker thread fetches the
     * server record: a type 2 app is downloaded, and any other type goes to openInActivity.
     */
    public static void openAppByCode(final Context activity, final String appCode, final String url, final HashMap<String, String> params) {
        AppModel model = AppModel.getByCode(appCode);
        if(model == null) {
            // With no stored record but an installed package of that name, the app code is treated
            // as a package name. A type 1 model is built carrying the installed versionCode, so
            // the update check compares against that version.
            PackageInfo pinfo = PackageUtils.getPackageInfo(activity, appCode);
            if(pinfo != null) {
                model = new AppModel();
                model.setAppCode(appCode);
                model.setAppType(1);
                model.setVersionCode(pinfo.versionCode+"");
            }
        }
        // Computed before the thread starts and captured by it; later the prompt text says update
        // when a local copy is ready and download when it is not.
        final boolean ready = model != null && isAppReady(activity, model);
        // An update for a ready app and a missing or unready app both take the server path below.
        if(ready && !AppUpdateChecker.getInstance().hasUpdate(model)){
            if(!TextUtils.isEmpty(url)){
                model.setAppUrl(url);
            }
            startApp(activity, model, params);
        }else {
            new Thread() {
                @Override
                public void run() {
                    try{
                        // Shadows the outer model, so the rest of the thread uses only the
                        // server's record.
                        final AppModel model = fetchAppModel(appCode);
                        if(model == null) {
                            // Null here means the server returned an empty array.
                            BingoApplication.getInstance().showToast("该应用不存在", Toast.LENGTH_SHORT);
                        }
                        else {
                            // Type 2 is downloaded; every other type goes to openInActivity, which
                            // saves the record and starts DownloadManager.
                            if( model.getAppType() == 2){
                                BingoApplication.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                                        // Asks only on an active non-Wi-Fi connection. With Wi-Fi,
                                        // or with no active network (a null NetworkInfo), the
                                        // download starts without asking.
                                        if(networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI){
                                            String action = "下载";
                                            if(ready)
                                                action = "更新";
                                            // Converts the size from bytes to megabytes with two
                                            // decimals; for example 5242880 bytes gives 5.00M.
                                            String message =action + "此应用将使用" +
                                                    String.format("%.2fM", model.getSize()/(double)(1024*1024)) + "流量，" +
                                                    "您确定" + action + "吗？";
                                            new AlertDialog.Builder(activity)
                                                    .setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            downloadAndOpen(activity, model, url, params);
                                                        }
                                                    })
                                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Cancel only closes the dialog; nothing is
                                                            // downloaded or started.
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setTitle("提示")
                                                    .setMessage(message).create().show();
                                        }else{
                                            downloadAndOpen(activity, model, url, params);
                                        }
                                    }
                                });
                            }else{
                                BingoApplication.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        openInActivity((BaseActivity)activity, model);
                                    }
                                });
                            }
                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                        BingoApplication.getInstance().showToast("应用打开失败！", Toast.LENGTH_LONG);
                    }
                }
            }.start();
        }
    }

    /**
     * Works like openAppByCode, but the caller supplies the server model as model1 instead of it
     * being fetched. The local lookup still decides readiness. When the app is not ready or has an
     * update, a type 2 app is unpacked from existing files or downloaded, and other types go to
     * openInActivity.
     */
    public static void openOrDownload(final Context activity, final String appCode,  final String url, final HashMap<String, String> params,final AppModel model1) {
        AppModel model = AppModel.getByCode(appCode);
        if(model == null) {
            PackageInfo pinfo = PackageUtils.getPackageInfo(activity, appCode);
            if(pinfo != null) {
                model = new AppModel();
                model.setAppCode(appCode);
                model.setAppType(1);
                model.setVersionCode(pinfo.versionCode+"");
            }
        }
        final boolean ready = model != null && isAppReady(activity, model);
        final AppUpdateChecker updateChecker = AppUpdateChecker.getInstance();
        if(ready && !updateChecker.hasUpdate(model)){
            if(!TextUtils.isEmpty(url)){
                model.setAppUrl(url);
            }
            startApp(activity, model, params);
        }else {
            new Thread() {
                @Override
                public void run() {
                    try{
                        if(model1 == null) {
                            // A null model1 only shows a toast; the local model is not used in its
                            // place.
                            BingoApplication.getInstance().showToast("该应用不存在", Toast.LENGTH_SHORT);
                        }
                        else {
                            if( model1.getAppType() == 2){
                                // The version refresh runs on its own thread, so the extraction or
                                // download below does not wait for it.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        AppUpdateChecker.getInstance().refreshVersions();
                                    }
                                }.start();
                                // Taken when nothing local was ready but model1's app directory
                                // already has entries. A ready app that has an update skips this
                                // branch and is downloaded again.
                                if(!ready && hasDownloadedFiles(model1)) {
                                    // 本地已有文件：解压临时安装包后直接启动
                                    File dir = AppDownloader.getAppDir(model1);
                                    // The zip name is built from app code and version code in the
                                    // temp dir; for example, code demo with version 3 gives
                                    // demo_3.zip.
                                    String zipPath = DirUtils.getDir(BingoApplication.getInstance(), "temp").getPath() + File.separator
                                            + model1.getAppCode() + "_" + model1.getVersionCode() + ".zip";
                                    File zipFile = new File(zipPath);
                                    // Extraction and startApp run on this worker thread, not
                                    // through the main handler.
                                    new ZipExtractor(zipFile.getPath(), dir + File.separator).extract();
                                    startApp(activity, model1, params);
                                    try {
                                        // Dismisses the shared dialog that launchApp may have
                                        // shown. Any exception, including the one raised when no
                                        // dialog was ever created, is caught and printed.
                                        progressDialog.dismiss();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                BingoApplication.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                                        // Same prompt rule as in openAppByCode, sized from model1.
                                        if(networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI){
                                            String action = "下载";
                                            if(ready)
                                                action = "更新";
                                            String message =action + "此应用将使用" +
                                                    String.format("%.2fM", model1.getSize()/(double)(1024*1024)) + "流量，" +
                                                    "您确定" + action + "吗？";
                                            new AlertDialog.Builder(activity)
                                                    .setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            downloadAndOpen(activity, model1, url, params);
                                                        }
                                                    })
                                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setTitle("提示")
                                                    .setMessage(message).create().show();
                                        }else{
                                            downloadAndOpen(activity, model1, url, params);
                                        }
                                    }
                                });
                                }
                            }else{
                                BingoApplication.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        openInActivity((BaseActivity)activity, model1);
                                    }
                                });
                            }
                        }

                    }catch (Exception ex){
                        // Failures on this path are only printed; no toast is shown, unlike
                        // openAppByCode.
                        ex.printStackTrace();
                    }
                }
            }.start();
        }
    }
    /**
     * Needs an available network, then checks rank. A rank of 0 has no restriction. Any other rank
     * needs a logged-in user whose rank is at least the app's: for example, app rank 2 with user
     * rank 1 is refused. A logged-out user is sent to JmtLoginActivity instead.
     */
    public static void launchApp(final Context activity, final HashMap<String, String> params,final AppModel appModel ) {
        if(!NetworkUtils.isNetworkAvailable(activity)){
            Toast.makeText(activity,"当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT).show();
            return;
        }
        int rank=appModel.getRank();
        if(rank!=0){
            if(LoginManager.isLoggedIn()){
                int userRank=LoginManager.getCurrentUser().getUserInfo().getRank();
                if(rank>userRank){
                    Toast.makeText(activity,"权限不足，请先进行实名验证！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else{
                Intent lunch=new Intent(activity, JmtLoginActivity.class);
                activity.startActivity(lunch);
                return;
            }
        }
        Log.i("vvv","IsLimitProperty:"+appModel.getIsLimitProperty());
        // Only a limit property of exactly "1" runs the server check; null, empty or any other
        // value takes the direct path below.
        if(!TextUtils.isEmpty(appModel.getIsLimitProperty())&&appModel.getIsLimitProperty().equals("1")){
            showProgress(activity,"启动中，请稍后！");
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Runs on a worker thread, with the terminal code sent as the fixed value
                        // 2.
                        String json = ApiClient.getRaw(String.format("app/checkAppForProperty?appId=%s&terminalCode=%s",appModel.getAppId(),String.valueOf(2)));
                        JSONObject object=new JSONObject(json);
                        if(object.getInt("isNeedBind")==1){//需要绑定
                            // The bind URL config is read locally first and fetched from the
                            // server only when it is missing or empty; the fetched value is not
                            // saved here.
                            AppConfigModel configModel=AppConfigModel.getConfigByCode("JMT_BINDURL");
                            if(configModel==null|| TextUtils.isEmpty(configModel.getValue())){//本地没有获取到
                                 json=ApiClient.getRaw("insecurity/getAppParams?code=JMT_BINDURL");
                                JSONArray jsonArray=new JSONArray(json);
                                configModel=new AppConfigModel();
                                // Only the first element is used; an empty array throws and lands
                                // in the outer catch, which dismisses the dialog.
                                configModel.loadFromJSONObject(jsonArray.getJSONObject(0));

                            }
                            openBindUrl(object,configModel);
                        }else{//不需要绑定直接启动
                            // Type 3 apps may need their address converted by the server before
                            // starting. Other types go to openOrDownload, with the model supplying
                            // both the code and model1.
                            if(appModel.getAppType()==3){
                                Log.i("vvv","122应用:"+appModel.getIsConvertAddr());
                                // Conversion runs only when isConvertAddr is exactly "1".
                                if(TextUtils.isEmpty(appModel.getIsConvertAddr())||!appModel.getIsConvertAddr().equals("1")){
                                    startApp(activity,appModel,params);
                                }else{
                                    // Runs on a further thread, so the outer finally can dismiss
                                    // the dialog before this request returns; this thread
                                    // dismisses it again when done.
                                    new Thread(){
                                        @Override
                                        public void run() {
                                            try {
                                                // Sends the URL-encoded app URL, while the path
                                                // without the limit check sends the app id instead.
                                                String json2 = ApiClient.getRaw(String.format("/app/convertAddr?platformId=%s&appUrl=%s",appModel.getPlatformId(),URLEncoder.encode(appModel.getAppUrl(), "UTF-8")));
                                                JSONObject object1=new JSONObject(json2);
                                                // A code of 0 replaces the model's URL with the
                                                // returned appUrl and starts the app; any other code
                                                // shows the server's message as a toast.
                                                if(object1.getInt("code")==0){
                                                    appModel.setAppUrl(object1.getString("appUrl"));
                                                    startApp(activity,appModel,params);
                                                }else {
                                                    BingoApplication.getInstance().showToast(object1.getString("message"), Toast.LENGTH_SHORT);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }finally {
                                                if(progressDialog!=null)
                                                    progressDialog.dismiss();
                                            }
                                        }
                                    }.start();
                                }
                            }else {
                                openOrDownload(activity, appModel.getAppCode(), appModel.getAppUrl(), params,appModel);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // Dismissed after every outcome of the check, including exceptions.
                        if(progressDialog!=null)
                            progressDialog.dismiss();
                    }

                }
            }.start();

        }else{
            // Same type 3 and fallback handling as above, but without the progress dialog and the
            // property check.
            if(appModel.getAppType()==3){
                if(TextUtils.isEmpty(appModel.getIsConvertAddr())||!appModel.getIsConvertAddr().equals("1")){
                    startApp(activity,appModel,params);
                }else{
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                String json2 = ApiClient.getRaw(String.format("/app/convertAddr?platformId=%s&appId=%s",appModel.getPlatformId(),appModel.getAppId()));
                                JSONObject object1=new JSONObject(json2);
                                if(object1.getInt("code")==0){
                                    appModel.setAppUrl(object1.getString("appUrl"));
                                    startApp(activity,appModel,params);
                                }else {
                                    BingoApplication.getInstance().showToast(object1.getString("message"), Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }finally {
                                if(progressDialog!=null)
                                    progressDialog.dismiss();
                            }
                        }
                    }.start();
                }

            }else {
                openOrDownload(activity, appModel.getAppCode(), appModel.getAppUrl(), params,appModel);
            }

        }


    }

    /**
     * Hands the model to DownloadManager only if saveApp stored it; otherwise saveApp has already
     * shown its toast.
     */
    public static void openInActivity(BaseActivity activity, AppModel model){
        if(saveApp(model)) {
            DownloadManager.startDownload(activity, model);
        }
    }

    /**
     * Accepts the model when its type is 3 or its download path is non-empty; otherwise it shows a
     * toast and returns false. An accepted model becomes the only local record for its id and
     * code: the old record's order is carried over, and a fresh copy built from the model's JSON
     * is saved. A JSON failure during that copy still returns true.
     */
    public static boolean saveApp(AppModel model){
        boolean result = false;
        if(model.getAppType() == 3 || !TextUtils.isEmpty(model.getDownloadPath())) {
            AppModel oldModel = new QueryBuilder().from(AppModel.class).where("appCode=?", model.getAppCode()).first();

            if(oldModel != null)
                model.setOrder( oldModel.getOrder());

            AppModel.delete( model.getAppId());
            AppModel.deleteByCode( model.getAppCode());
            AppModel ncModel = new AppModel();
            try {
                ncModel.loadFromJSONObject(model.toJsonObject());
                ncModel.save();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = true;
        }
        else
        {
            Toast.makeText(BingoApplication.getInstance(), "无权限访问或找不到该应用！", Toast.LENGTH_LONG).show();
        }

        return result;
    }

    /**
     * Logs an open event with the user id (empty when logged out), the app code and the app name,
     * then launches by type. Types 2 and 3 go to AppLauncher with the params. Any other type is
     * only logged.
     */
    public static void startApp(final Context activity, final AppModel model, final HashMap<String, String> params) {
        JSONObject obj = new JSONObject();
        try {
            if(LoginManager.isLoggedIn())
                obj.put("UserID", LoginManager.getCurrentUser().getUserId());
            else
                obj.put("UserID", "");
            obj.put("appCode", model.getAppCode());
            obj.put("appName", model.getAppName());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        LogHelper.logEventWithApp("004", obj.toString(), model.getAppCode());
        switch (model.getAppType()){
            case 1:
                String className = null;
                // For type 1, the app code is the package name; a non-empty appUrl is taken as the
                // activity class name, otherwise the package manager is asked for one.
                if(TextUtils.isEmpty(model.getAppUrl())) {
                    PackageManager packageManager = activity.getPackageManager();
                    Intent intentResolve = new Intent();
                    intentResolve.setPackage(model.getAppCode());
                    intentResolve.setAction(Intent.ACTION_MAIN);

                    // Matches any ACTION_MAIN activity in the package, not only launcher entries;
                    // when there are several, the first returned is chosen.
                    List<ResolveInfo> list = packageManager.queryIntentActivities(intentResolve, 0);
                    if(list != null && list.size() > 0) {
                        className = list.get(0).activityInfo.name;
                    }
                }
                else {
                    className = model.getAppUrl();
                }

                // Blank when neither appUrl nor the package query gave a class, for example when
                // the package is not installed.
                if(TextUtil.isBlank(className)) {
                    BingoApplication.getInstance().showToast("本地找不到该应用！",  Toast.LENGTH_SHORT);
                    break;
                }
                className = className.trim();

                    try {
                        ComponentName component = new ComponentName(model.getAppCode(), className);
                        Intent intent = new Intent();
                        intent.setComponent(component);
                        // Every type 1 launch carries this fixed "from" extra.
                        intent.putExtra("from", "com.quaviro.link");
                        activity.startActivity(intent);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        BingoApplication.getInstance().showToast("打开应用失败，请检查应用参数是否正确！", Toast.LENGTH_SHORT);
                    }

                break;
            case 2:
            case 3:
                AppLauncher launcher = new AppLauncher(model);
                launcher.setExtraParams(params);
                launcher.launch();
                break;

        }
    }
    /**
     * Runs on launchApp's worker thread. It builds the bind URL from the check response's card
     * code, fetches text from that URL, and launches that text as the app URL of a new model
     * through AppLauncher.
     */
    private static void openBindUrl(JSONObject object,AppConfigModel appConfigModel) throws JSONException,  ApiClient.ApiException {
        String url=appConfigModel.getValue();
        // The config value is appended as is, outside the format string. extId is always sent
        // empty.
        url=url+String.format("?cardCode=%s&extId=", object.getString("cardCode"));
        AppModel model=new AppModel();
        model.setAppUrl(ApiClient.getText(url,true));
        AppLauncher launcher = new AppLauncher(model,false);
        launcher.launch();
    }
    /**
     * Type 1 is ready when a package with the app code is installed, and type 2 when its app
     * directory exists and has at least one entry. Every other type, including 3, returns false.
     */
    public static boolean isAppReady(Context  context,AppModel model){
        boolean result = false;
        switch (model.getAppType()){
            case 1:
                result = PackageUtils.isInstalled(context,model.getAppCode());
                break;
            case 2:
                File dir = AppDownloader.getAppDir(model);
                if(dir.exists() ){
                    String[] paths = dir.list();
                    if(paths != null && paths.length > 0) {
                        result = true;
                    }
                }
                break;
        }
        return result;
    }
    /**
     * Same directory test as the type 2 branch of isAppReady, applied whatever the model's type.
     */
    private static boolean hasDownloadedFiles(AppModel model) {
        File dir = AppDownloader.getAppDir(model);
        if(dir.exists() ){
            String[] paths = dir.list();
            if(paths != null && paths.length > 0) {
                return true;
            }
        }

        return false;
    }
}
