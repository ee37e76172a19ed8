/*
 * Looks for a newer app version in an XML file on the update server, offers the upgrade in a
 * dialog, then downloads and installs the APK while showing progress in a notification.
 * fetchUpgradeInfo fetches the file and parseUpgradeInfo reads it; promptUpgrade and
 * showUpgradeDialog show the choice; downloadUpdate copies the file on a background thread and
 * hands it to installApk. The dialogs, notification objects and downloadToken are static state
 * shared by every caller, and bumping downloadToken through cancelNotification makes a running
 * download stop and skip its install. For a forced upgrade the choice dialog is shown again
 * whenever a download ends.
 */
package com.prinono.app;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quaviro.BingoApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public class AppUpgrader {
	/**
	 * Values read from the server XML; the checks below compare them with AppInfo.versionCode, the
	 * running build.
	 */
	public static class UpgradeInfo {
		public int versionCode;
		public int minVersion;
		public String url;
		public boolean mustUpgrade = false;

		public boolean isUpgradeAvailable() {
			return AppInfo.versionCode < versionCode;
		}

		public boolean isMustUpgrade() {
			// A forced upgrade only applies while the installed build is older: installed 12
			// against server 13 with mustUpgrade true gives true, installed 13 gives false.
			return AppInfo.versionCode < versionCode && mustUpgrade;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof UpgradeInfo)) {
				return false;
			}
			UpgradeInfo u = (UpgradeInfo)obj;
			// mustUpgrade is not compared, so two infos that differ only in that flag are equal.
			return versionCode == u.versionCode && minVersion == u.minVersion && TextUtils.equals(url, u.url);
		}
	}
	
	/**
	 * Kept so dismissDialogs can close the previous dialog before a new one is shown.
	 */
	protected static AlertDialog upgradeDialog;
	protected static AlertDialog progressDialog;
	
	public static UpgradeInfo parseUpgradeInfo(String response) throws Exception {
		InputStream xml = new ByteArrayInputStream(response.getBytes());
		DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
		dbfac.setValidating(false);
		DocumentBuilder impl = dbfac.newDocumentBuilder();
		Document doc = impl.parse(xml);
		XPath xpath = XPathFactory.newInstance().newXPath();
		// An XPath string of a missing element is the empty string, not the default; the default
		// is used only when evaluation throws, which is why minVersion is checked for empty below.
		String minVersion = evaluateXPath(xpath, "//minVersion", doc, "0");
		UpgradeInfo upgradeInfo = new UpgradeInfo();
		upgradeInfo.versionCode = Integer.parseInt(evaluateXPath(xpath, "//version", doc, "0"));
		// Boolean(String) is true only for the text "true" in any letter case, so "1" or the
		// default "0" give false.
		upgradeInfo.mustUpgrade = new Boolean(evaluateXPath(xpath, "//isMustUpGrade", doc, "0"));
		if(TextUtils.isEmpty(minVersion)) {
			upgradeInfo.minVersion = 0;
		} else {
			upgradeInfo.minVersion = Integer.parseInt(minVersion);
		}
		upgradeInfo.url = evaluateXPath(xpath, "//url", doc, null);
		// A response without a download url is rejected, since downloadUpdate needs it.
		if (TextUtils.isEmpty(upgradeInfo.url)) {
			throw new Exception("upgradeInfo.url is null");
		}
		return upgradeInfo;
	}

	static String evaluateXPath(XPath xpath, String expr, Object item, String defValue) throws XPathExpressionException {
		String value;
		try {
			// For a //name expression this is the text of the first matching element in document
			// order.
			value = (String)xpath.evaluate(expr, item, XPathConstants.STRING);
			System.out.println(expr + ":" + value);
		} catch (Exception e) {
			e.printStackTrace();
			value = defValue;
		}
		return value;
	}

	/**
	 * One fixed id, so every notify and cancel addresses the same notification.
	 */
	protected static int notificationId = 9968;
	protected static NotificationManager notificationManager;
	protected static Notification notification;
	protected static RemoteViews notificationView;
	protected static boolean cancelled = false; 

	protected static void initNotification() {
		// Built once; later calls reuse the manager, the notification and the shared RemoteViews
		// that downloadUpdate and its progress posts update.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) BingoApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification();
            notification.icon =  android.R.drawable.stat_sys_download;
            notification.tickerText = BingoApplication.getInstance().getString(AppResources.StringResources._app_name) + "更新";
            notification.when = System.currentTimeMillis();
            notification.defaults = Notification.DEFAULT_LIGHTS;
            notificationView = new RemoteViews(BingoApplication.getInstance().getPackageName(), AppResources.LayoutResources.update);
            notification.contentView = notificationView;
            // 为了让 Notification 指定一个无害的，非功能性的 PendingIntent：
            PendingIntent pendingIntent = PendingIntent. getActivity(BingoApplication.getInstance(), 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
            // Replaces the notification made above with a Builder-built one, carrying over its
            // icon, ticker, time, defaults and view.
            notification = new Notification.Builder(BingoApplication.getInstance()).setSmallIcon(notification.icon)
                    .setTicker(notification.tickerText).setWhen(notification.when).setDefaults(notification.defaults)
                    .setContent(notificationView).setContentIntent(pendingIntent).build();
		}		
	} 
	
	
	public static void promptUpgrade(UpgradeInfo upgradeInfo) {
		if (upgradeInfo.isUpgradeAvailable()) {
			showUpgradeDialog(upgradeInfo);
		}
	}

	
	protected static void installApk(File source) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(source), type);
		BingoApplication.getInstance().startActivity(intent);
	}
	
	protected static void dismissDialogs() {
		// Any throwable is logged and ignored, so callers still go on to show the next dialog.
		try {
			if (upgradeDialog != null && upgradeDialog.isShowing()) {
				upgradeDialog.dismiss();
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	protected static void showMustUpgradeDialog(final UpgradeInfo info) {
		// Shown while a forced download runs and not cancellable. The user can either stop the
		// download and return to the upgrade choice, or exit the app.
		final AlertDialog.Builder builder = new AlertDialog.Builder(BingoApplication.currentActivity)
		.setPositiveButton("取消更新", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Bumps downloadToken, so the running download loop stops and its file is not
				// installed.
				cancelNotification();
				showUpgradeDialog(info);
			}

		}).setNegativeButton("关闭应用", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BingoApplication.getInstance().exitApp();
			}
		}).setCancelable(false)
		.setTitle("提示").setMessage("正在更新...");
		dismissDialogs();
		final AlertDialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		dialog.show();
		// Stored as progressDialog so the next dismissDialogs closes it.
		progressDialog = dialog;
	}
	
	protected static void cancelNotification() {
		if (notificationManager != null) {
			// Incremented before the cancel so any running download thread sees a changed token.
			// Nothing happens until downloadUpdate has first set up the notification.
			downloadToken++;
			notificationManager.cancel(notificationId);
		}
	}
	
	public static void showUpgradeDialog(final UpgradeInfo info) {
		// Without a current activity there is nothing to attach the dialog to, so the prompt is
		// dropped.
		if (BingoApplication.currentActivity == null) {
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(BingoApplication.currentActivity)
		.setTitle(AppResources.StringResources.soft_update_title).setMessage(AppResources.StringResources.soft_update_info);
		
		// A forced upgrade offers no later option and cannot be dismissed; choosing to update also
		// shows the progress dialog.
		if(info.isMustUpgrade()) {
			builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showMustUpgradeDialog(info);
					downloadUpdate(info);
				}

			}).setNegativeButton("关闭应用", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					BingoApplication.getInstance().exitApp();
				}
			}).setCancelable(false);
		} else {
			builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadUpdate(info);
				}
			}).setNegativeButton("稍后提醒", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setCancelable(true);
		}
		
		// Creating and showing the dialog is posted to the main thread, which lets this method be
		// called from the download thread's finally block.
		BingoApplication.mainHandler.post(new Runnable() {
			public void run() {
				dismissDialogs();
				final AlertDialog dialog = builder.create();
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
				dialog.show();
				upgradeDialog = dialog;
			}
		});
	}
	
	public static void check() {
		
	}

	
	/**
	 * Returns null on a network error, a status outside 200 to 299, or XML that parseUpgradeInfo
	 * rejects; the error body becomes the exception message and is only logged.
	 */
	public static UpgradeInfo fetchUpgradeInfo() {
		try {
			RequestParams request = new RequestParams();
			request.setMethod(HttpExecutor.HttpMethod.GET);
			request.setUrl(AppConfig2.getInstance().getString("update") + "/jmt/update_android.xml");

			HttpExecutor httpClient = new HttpExecutor();
			HttpResponse2 response = httpClient.execute(request);
			if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
				throw new Exception(response.getBody());
			}

			return parseUpgradeInfo(response.getBody());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	protected static volatile int downloadToken = 0;
	protected static void downloadUpdate(final UpgradeInfo info) {
		// Stops any earlier download first; the new thread captures the token value after this
		// bump.
		cancelNotification();
		initNotification();
		notificationView.setTextViewText(AppResources.DownloadViewIds.tvProcess, "开始下载");
		notificationView.setProgressBar(AppResources.DownloadViewIds.pbDownload, 100, 0, false);
		notification.contentView = notificationView;
		notificationManager.notify(notificationId, notification);
		final String url = info.url;
		final String downloadUrl = HttpExecutor.resolveUrl(AppConfig2.getInstance().getString("update"), url);
		new Thread() {
			// Field initialisers run when the thread object is built on the calling thread, so
			// token holds the value right after cancelNotification.
			int token = downloadToken;
			int lastProgress = 0; 
			public void run() {
				try {
					RequestParams request = new RequestParams();
					request.setMethod(HttpExecutor.HttpMethod.GET);
					request.setUrl(downloadUrl);
					HttpExecutor httpClient = new HttpExecutor();
					HttpResponse2 response = httpClient.execute(request);
					if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
						throw new Exception(response.getBody());
					}
					InputStream is = response.getStream();
					long contentLength = response.getContentLength();
					if (is != null) {
						File file = new File(Environment.getExternalStorageDirectory(), "/download");

						if (!file.exists() && !file.isDirectory()) {
							file.mkdir();
						}

						// The file name is everything after the last slash of the URL, e.g.
						// ".../app-2.apk" gives "app-2.apk"; an existing file of that name is
						// deleted and replaced.
						String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
						file = new File(Environment.getExternalStorageDirectory(), "/download/" + fileName);
						if (file.exists()) {
							file.delete();
						}

						file.createNewFile();
						BufferedInputStream bis = new BufferedInputStream(is);
						FileOutputStream fos = null;
						BufferedOutputStream bos = null;
						try {
						fos = new FileOutputStream(file);
						bos = new BufferedOutputStream(fos);
						byte[] buf = new byte[1024];
						int len;
						long count = 0;
						while ((len = bis.read(buf)) != -1) {
							bos.write(buf, 0, len);
							// a newer download or a cancel has replaced this one
							if (token != downloadToken) {
								break;
							}
							count += len;
							// For example, 50,000 bytes read of 1,000,000 expected gives 5.
							int percent = (int)((double)count / (double)contentLength * 100);
							// Progress is posted only in steps of at least 5 points, so the
							// notification is refreshed about twenty times per download.
							if (percent - lastProgress >= 5) {
								lastProgress = percent;
								// The notification view is changed on the main thread. The
								// runnable reads lastProgress when it runs, which may be newer
								// than the value at posting time.
								BingoApplication.mainHandler.post(new Runnable() {
									@Override
									public void run() {
										notificationView.setTextViewText(AppResources.DownloadViewIds.tvProcess, "已下载" + lastProgress + "%");
										notificationView.setProgressBar(AppResources.DownloadViewIds.pbDownload, 100, lastProgress, false);
										notification.contentView = notificationView;
										notificationManager.notify(notificationId, notification);
									}
								});		
							}
						}
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
						} finally {
							StreamUtils.closeQuietly(bos);
							StreamUtils.closeQuietly(fos);
							StreamUtils.closeQuietly(bis);
						}
						// After a cancel the token differs, so the partial file stays on disk but
						// is not installed.
						if (token == downloadToken) {
							notificationManager.cancel(notificationId);
							installApk(file);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					BingoApplication.getInstance().showToast("下载更新文件失败", Toast.LENGTH_LONG);
				} finally {
					// Runs after success, failure or cancel: it clears the notification, bumps the
					// token again and, for a forced upgrade, brings back the choice dialog.
					cancelNotification();
					if(info.isMustUpgrade()) {
						showUpgradeDialog(info);
					}
				}
			}
		}.start();
	}
	
	/**
	 * Created when the class loads, so BingoApplication must already have an instance by then.
	 */
	protected static SharedPreferences preferences = BingoApplication.getInstance().getSharedPreferences("AppUpgradeManager", Context.MODE_PRIVATE);

}
