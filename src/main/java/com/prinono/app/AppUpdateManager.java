/*
 * Offers an update described by an UpdateInfo, downloads the new APK on a background thread while
 * showing its progress in one notification, and then hands the file to the system installer.
 * checkUpdate shows the prompt only for a higher version code. Choosing to update calls
 * downloadApk; in forced mode it also shows a blocking dialog that lets the user exit or go back
 * to the prompt. All state is static and shared: the two dialog references, the notification and
 * its RemoteViews, which are built once and reused, and cancelCount, which cancelNotification
 * raises so that a running download stops and skips installing. After a forced download ends,
 * whether it succeeded, failed or was abandoned, the prompt is shown again.
 */
package com.prinono.app;

import android.content.Context;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quaviro.BingoApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AppUpdateManager {
    /**
     * The prompt dialog and the forced-download dialog; dismissDialogs closes whichever is showing
     * before a new one is stored here.
     */
    protected static AlertDialog updateDialog;
    protected static AlertDialog downloadDialog;
    protected static SharedPreferences prefs;
    protected static NotificationManager notificationManager;
    protected static Notification notification;
    protected static RemoteViews remoteViews;
    protected static int notificationId = 9968;
    protected static boolean downloading = false;
    /**
     * Generation counter: each download thread copies it at creation, and once the live value
     * differs the thread stops writing and does not install. It is volatile so the worker thread
     * sees increments made on other threads.
     */
    protected static volatile int cancelCount = 0;

    static {
        // Runs when the class is first used, so BingoApplication.getInstance() must already return
        // the application by then.
        AppUpdateManager.prefs = BingoApplication.getInstance().getSharedPreferences("AppUpgradeManager", Context.MODE_PRIVATE);
    }

    public AppUpdateManager() {
        super();
    }

    /**
     * Builds the notification only once and keeps it for later downloads. The plain Notification
     * fields are filled first only to carry the icon, ticker, time and defaults into the Builder,
     * whose result replaces that object. Its content view is the update layout, which downloadApk
     * and the progress posts rewrite later.
     */
    protected static void ensureNotification() {
        if(AppUpdateManager.notificationManager == null) {
            AppUpdateManager.notificationManager = (NotificationManager)BingoApplication.getInstance().getSystemService("notification");
            AppUpdateManager.notification = new Notification();
            AppUpdateManager.notification.icon = 17301633;
            AppUpdateManager.notification.tickerText = BingoApplication.getInstance().getString(AppResources.StringResources._app_name) + "更新";
            AppUpdateManager.notification.when = System.currentTimeMillis();
            AppUpdateManager.notification.defaults = 4;
            AppUpdateManager.remoteViews = new RemoteViews(BingoApplication.getInstance().getPackageName(), AppResources.LayoutResources.update);
            AppUpdateManager.notification.contentView = AppUpdateManager.remoteViews;
            PendingIntent pendingIntent = PendingIntent.getActivity(BingoApplication.getInstance(), 0, new Intent(), 268435456);
            AppUpdateManager.notification = new Notification.Builder(BingoApplication.getInstance()).setSmallIcon(AppUpdateManager.notification.icon)
                    .setTicker(AppUpdateManager.notification.tickerText).setWhen(AppUpdateManager.notification.when).setDefaults(AppUpdateManager.notification.defaults)
                    .setContent(AppUpdateManager.remoteViews).setContentIntent(pendingIntent).build();
        }
    }

    /**
     * A null info, or a version code not above AppInfo.versionCode, is ignored. For example, 12
     * against 11 shows the prompt, while 11 against 11 does nothing.
     */
    public static void checkUpdate(UpdateInfo updateInfo) {
        if(updateInfo != null && updateInfo.getVersionCode() > AppInfo.versionCode) {
            showUpdateDialog(updateInfo);
        }
    }

    public static void check() {
    }

    /**
     * The new-task flag is needed because the activity is started from the application context
     * rather than from an activity.
     */
    protected static void installApk(File apkfile) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        BingoApplication.getInstance().startActivity(intent);
    }

    /**
     * Any error while dismissing is printed and swallowed, so callers can still go on to show the
     * next dialog.
     */
    protected static void dismissDialogs() {
        try {
            if(AppUpdateManager.updateDialog != null && AppUpdateManager.updateDialog.isShowing()) {
                AppUpdateManager.updateDialog.dismiss();
            }

            if(AppUpdateManager.downloadDialog != null && AppUpdateManager.downloadDialog.isShowing()) {
                AppUpdateManager.downloadDialog.dismiss();
            }

            return;
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable while a forced download runs. The positive button cancels the notification,
     * which also stops the download through cancelCount, and then reopens the prompt. The negative
     * button exits the app.
     */
    protected static void showForceUpdateDialog(final UpdateInfo updateInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BingoApplication.currentActivity).setPositiveButton("取消更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppUpdateManager.cancelNotification();
                AppUpdateManager.showUpdateDialog(updateInfo);
            }
        }).setNegativeButton("关闭应用", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BingoApplication.getInstance().exitApp();
            }
        }).setCancelable(false).setTitle("提示").setMessage("正在更新...");

        dismissDialogs();
        AlertDialog dialog = builder.create();
        dialog.getWindow().setType(2);
        dialog.show();
        AppUpdateManager.downloadDialog = dialog;
    }

    /**
     * cancelCount is raised before the notification is removed, so a download running at that
     * moment stops and does not install. If the notification was never built, nothing changes.
     */
    protected static void cancelNotification() {
        if(AppUpdateManager.notificationManager != null) {
            ++AppUpdateManager.cancelCount;
            AppUpdateManager.notificationManager.cancel(AppUpdateManager.notificationId);
        }
    }

    /**
     * Forced only when the flag equals "1"; any other value means the update is optional.
     */
    private static boolean isForceUpdate(UpdateInfo updateInfo) {
        return updateInfo.getForceUpdate().equals("1");
    }

    /**
     * Does nothing when there is no current activity to host the dialog. A forced prompt cannot be
     * cancelled and offers only update or exit; an optional one can be dismissed, and its negative
     * button simply closes it.
     */
    public static void showUpdateDialog(final UpdateInfo updateInfo) {
        if(BingoApplication.currentActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BingoApplication.currentActivity).setTitle(AppResources.StringResources.soft_update_title).setMessage(AppResources.StringResources.soft_update_info);
            if(isForceUpdate(updateInfo)) {
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppUpdateManager.showForceUpdateDialog(updateInfo);
                        AppUpdateManager.downloadApk(updateInfo);
                    }
                }).setNegativeButton("关闭应用", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BingoApplication.getInstance().exitApp();
                    }
                }).setCancelable(false);
            }
            else {
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppUpdateManager.downloadApk(updateInfo);
                    }
                }).setNegativeButton("稍后提醒", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true);
            }

            // Creation and display are posted to the main handler because this method is also
            // called from the download thread's finally block. Old dialogs are closed first so
            // that only one prompt is showing.
            BingoApplication.mainHandler.post(new Runnable() {
                public void run() {
                    AppUpdateManager.dismissDialogs();
                    AlertDialog dialog = builder.create();
                    dialog.getWindow().setType(2);
                    dialog.show();
                    AppUpdateManager.updateDialog = dialog;
                }
            });
        }
    }

    /**
     * If a notification already exists, cancelling first raises cancelCount, so an earlier
     * download still running gives up. The notification is then reset to zero progress before the
     * new worker starts.
     */
    protected static void downloadApk(final UpdateInfo updateInfo) {
        cancelNotification();
        ensureNotification();
        AppUpdateManager.remoteViews.setTextViewText(AppResources.DownloadViewIds.tvProcess, "开始下载");
        AppUpdateManager.remoteViews.setProgressBar(AppResources.DownloadViewIds.pbDownload, 100, 0, false);
        AppUpdateManager.notification.contentView = AppUpdateManager.remoteViews;
        AppUpdateManager.notificationManager.notify(AppUpdateManager.notificationId, AppUpdateManager.notification);
        String url = HttpExecutor.resolveUrl(updateInfo.getServerUrl(), "jmt/jmt.apk");
        new Thread() {
            // a download is abandoned once cancelCount changes after this thread was created
            int startCount = AppUpdateManager.cancelCount;
            // Last percentage pushed to the notification. A new post happens only after a rise of
            // at least five points: starting from 0, a read reaching 7 is posted, and nothing more
            // is posted until 12.
            int lastReported = 0;

            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.setMethod(HttpExecutor.HttpMethod.GET);
                    params.setUrl(url);

                    HttpResponse2 response = new HttpExecutor().execute(params);

                    // Only a 2xx status goes on to saving. Anything else throws with the response
                    // message, which the catch turns into a failure toast.
                    if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                        InputStream is = response.getInputStream();
                        long len = response.getContentLength();
                        if(is == null) {
                            return;
                        }

                        File file = new File(Environment.getExternalStorageDirectory(), "/download");
                        if(!file.exists() && !file.isDirectory()) {
                            file.mkdir();
                        }

                        // The file name is cut from the end of the resolved URL. An existing file
                        // of that name is deleted so the write starts from an empty file.
                        File apkfile = new File(Environment.getExternalStorageDirectory(), "/download/" + url.substring(url.lastIndexOf(47) + 1));
                        if(apkfile.exists()) {
                            apkfile.delete();
                        }

                        apkfile.createNewFile();

                        long writeLen = 0;
                        BufferedInputStream input = new BufferedInputStream(is);
                        FileOutputStream output = null;
                        BufferedOutputStream stream = null;
                        try {
                        output = new FileOutputStream(apkfile);
                        stream = new BufferedOutputStream(output);
                        byte[] buffer = new byte[1024];

                        int length;
                        // Each chunk is written before the cancel check, so an abandoned download
                        // leaves a partial file that is never installed.
                        while((length = input.read(buffer)) != -1) {
                            stream.write(buffer, 0, length);
                            if(this.startCount != AppUpdateManager.cancelCount) {
                                break;
                            }
                                writeLen += ((long)length);
                                // Share of the content length written so far; for example, 512000
                                // of 2048000 bytes gives 25.
                                int value = (int)((double)writeLen / len * 100.0);
                                if((value - this.lastReported) >= 5) {
                                    this.lastReported = value;
                                    BingoApplication.mainHandler.post(new Runnable() {
                                        public void run() {
                                            AppUpdateManager.remoteViews.setTextViewText(AppResources.DownloadViewIds.tvProcess, "已下载" + lastReported + "%");
                                            AppUpdateManager.remoteViews.setProgressBar(AppResources.DownloadViewIds.pbDownload, 100, lastReported, false);
                                            AppUpdateManager.notification.contentView = AppUpdateManager.remoteViews;
                                            AppUpdateManager.notificationManager.notify(AppUpdateManager.notificationId, AppUpdateManager.notification);
                                        }
                                    });
                                }
                            }


                        stream.flush();
                        output.flush();
                        } finally {
                            // Closing the buffered stream also closes the file stream it wraps, so
                            // the file stream is closed directly only when the wrapper was never
                            // created.
                            try {
                                if(stream != null) {
                                    stream.close();
                                } else if(output != null) {
                                    output.close();
                                }
                            } finally {
                                is.close();
                                input.close();
                            }
                        }
                        // Installs only when no cancel happened during the download; the progress
                        // notification is removed first.
                        if(this.startCount == AppUpdateManager.cancelCount) {
                            AppUpdateManager.notificationManager.cancel(AppUpdateManager.notificationId);
                            AppUpdateManager.installApk(apkfile);
                        }

                        return;
                    }

                    throw new Exception(response.getMessage());
                } catch(Exception e) {
                    e.printStackTrace();
                    BingoApplication.getInstance().showToast("下载更新文件失败", Toast.LENGTH_LONG);
                } finally {
                    // Runs after success, failure or an empty body alike. Clearing the
                    // notification also raises cancelCount, and a forced update reopens the
                    // prompt.
                    AppUpdateManager.cancelNotification();
                    if(AppUpdateManager.isForceUpdate(updateInfo)) {
                        AppUpdateManager.showUpdateDialog(updateInfo);
                    }
                }
            }
        }.start();
    }
}
