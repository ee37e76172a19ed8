/*
 * Checks for, downloads and installs a newer build of this app. A descriptor XML is fetched over
 * HTTP, parsed into UpgradeInfo and cached in SharedPreferences so getLocalUpgradeInfo can read it
 * back later. showAlert offers the upgrade as either mandatory or optional. upgrade streams the
 * package to external storage on a worker thread and reports progress in a notification. The file
 * is installed only if its package name and signatures match the running app. All state is static
 * and shared: the two dialog references, the lazily built notification objects, and the record
 * counter that cancel() increments so a running download can tell it has been superseded.
 */
package com.quaviro.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.RequestContext;
import com.quaviro.http.ResponseContext;
import com.quaviro.sdk.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * 升级管理类
 */
public class AppUpgradeManager {

	/**
	 * Root for both the descriptor URL and the package download, which HttpRequest.packUrl builds
	 * from this root and UpgradeInfo.url.
	 */
	public static final String DownloadApkRootUrl = "http://updates.example:8083/go";
	public static final String UPDATE_XML = DownloadApkRootUrl + "/app/update_android.xml";

	protected static AlertDialog lastUpgradeAlertDialog;
	protected static AlertDialog lastUpgradingAlertDialog;
	protected static NotificationManager nm;
	protected static Notification notification;
	protected static RemoteViews views;
	/**
	 * The same id is used for notify and cancel, so only one upgrade notification exists at a
	 * time.
	 */
	protected static int NOTIFICATION_ID = 9968;
	protected static boolean isInited = false;

	/**
	 * Download generation counter; each download thread keeps the value it started with and stops
	 * once cancel() has moved it on. It is volatile so the worker thread sees increments made on
	 * the UI thread.
	 */
	protected static volatile int record = 0;
	/**
	 * Preferences file named after this class; it holds the last successfully parsed descriptor
	 * under the key "xml".
	 */
	protected static SharedPreferences SP = BingoApplication.getInstance().getSharedPreferences(AppUpgradeManager.class.getSimpleName(),
			Context.MODE_PRIVATE);

	/**
	 * Builds the notification, its RemoteViews and the manager once, guarded by nm being null;
	 * later downloads reuse and update the same views. It must run before anything touches nm,
	 * notification or views.
	 */
	protected static void initNotification() {
		if (nm == null) {
			nm = (NotificationManager) BingoApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = BingoApplication.getInstance().getString(R.string._app_name) + "更新";
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_LIGHTS;
			views = new RemoteViews(BingoApplication.getInstance().getPackageName(), R.layout.update);
			notification.contentView = views;
			PendingIntent pendingIntent = PendingIntent.getActivity(BingoApplication.getInstance(), 0, new Intent(),
					Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.setLatestEventInfo(BingoApplication.getInstance(), "", "", pendingIntent);
		}
	}

	public static void check() {	}

	/**
	 * 尝试弹出主界面提示框
	 */
	public static void tryShowAlert(UpgradeInfo upgradeInfo) {
		if (upgradeInfo.isNeedUpgrade()) {
			showAlert(upgradeInfo);
		}
	}

	/**
	 * Non-cancellable "updating" dialog shown while a mandatory download runs. Its cancel button
	 * bumps the generation, which stops the download, and then reopens the upgrade prompt. It is
	 * only called from a click handler, so it is already on the UI thread and shows the dialog
	 * without posting.
	 */
	protected static void showUpgradingAlert(final UpgradeInfo upgradeInfo) {
		AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(BingoApplication.currentActivity)
				.setPositiveButton("取消更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancel();
						showAlert(upgradeInfo);
					}
				}).setNegativeButton("关闭应用", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BingoApplication.getInstance().exit();
					}
				}).setCancelable(false).setTitle("提示").setMessage("正在更新...");

		// Dismisses any earlier upgrade dialog, so at most one of these dialogs is on screen.
		hideAlertDialog();
		AlertDialog ad = AlertDialogBuilder.create();
		ad.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION);
		ad.show();

		lastUpgradingAlertDialog = ad;
	}
	
	/**
	 * Does nothing when there is no current activity to attach to. A mandatory upgrade gives a
	 * non-cancellable dialog whose choices are upgrade (with the progress dialog) or exit the app.
	 * An optional one is cancelable and "later" just dismisses it.
	 */
	public static void showAlert(final UpgradeInfo upgradeInfo) {
		if (BingoApplication.currentActivity != null) {
			AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(BingoApplication.currentActivity)
					.setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info);
			final AlertDialog.Builder builder;
			if (upgradeInfo.isMustUpgrade()) {
				// 强制更新
				builder = AlertDialogBuilder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) {
						showUpgradingAlert(upgradeInfo);

						upgrade(upgradeInfo);
					}
				}).setNegativeButton("关闭应用", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BingoApplication.getInstance().exit();
					}
				}).setCancelable(false);
			} else {
				builder = AlertDialogBuilder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) {
						upgrade(upgradeInfo);
					}
				}).setNegativeButton("稍后提醒", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true); 
			}

			// The dialog is created and shown through uiHandler because this method is also called
			// from the download thread's finally block.
			BingoApplication.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					hideAlertDialog();
					AlertDialog ad = builder.create();
					ad.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION);
					ad.show();

					lastUpgradeAlertDialog = ad;

				}
			});
		}
	}

	/**
	 * Failures while dismissing, for example when the owning activity has already gone, are
	 * printed and otherwise ignored.
	 */
	protected static void hideAlertDialog() {
		try {
			if (lastUpgradeAlertDialog != null && lastUpgradeAlertDialog.isShowing())
				lastUpgradeAlertDialog.dismiss();

			if (lastUpgradingAlertDialog != null && lastUpgradingAlertDialog.isShowing())
				lastUpgradingAlertDialog.dismiss();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * cancel() runs first, so any earlier download sees its generation change and stops at its
	 * next chunk. The progress notification is then reset to 0%.
	 */
	protected static void upgrade(final UpgradeInfo upgradeInfo) {
		cancel();

		initNotification();

		views.setTextViewText(R.update_id.tvProcess, "开始下载");
		views.setProgressBar(R.update_id.pbDownload, 100, 0, false);
		notification.contentView = views;
		nm.notify(NOTIFICATION_ID, notification);

		final String downloadUrl = HttpRequest.packUrl(DownloadApkRootUrl, upgradeInfo.url);
		new Thread() {
			// This field initializer runs on the calling thread after cancel(), so the new thread
			// captures the fresh generation.
			int curRecord = record;
			int download_precent = 0;

			public void run() {
				try {
					RequestContext requestContext = new RequestContext();
					requestContext.setType(HttpRequest.HttpType.GET);
					requestContext.setUrl(downloadUrl);
					HttpRequest request = new HttpRequest();
					ResponseContext responseContext = request.request(requestContext);
					// Any non-2xx status becomes an exception carrying the response body, which
					// leads to the failure toast below.
					if (responseContext.getStatusCode() < 200 || responseContext.getStatusCode() >= 300) {
						throw new Exception(responseContext.getResponseText());
					}

					InputStream is = responseContext.getData();
					long length = responseContext.getContentLength();

					// With no body stream, nothing is written and no toast is shown; the finally
					// block still clears the notification and re-prompts for mandatory upgrades.
					if (is != null) {
						File rootFile = new File(Environment.getExternalStorageDirectory(), "/download");
						if (!rootFile.exists() && !rootFile.isDirectory()) {
							rootFile.mkdir();
						}

						// The file name is everything after the last '/' of the download URL, e.g.
						// ".../app/foo.apk" gives download/foo.apk. Any existing file of that name
						// is replaced.
						File tempFile = new File(Environment.getExternalStorageDirectory(), "/download"
								+ "/" + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
						if (tempFile.exists())
							tempFile.delete();
						tempFile.createNewFile();

						BufferedInputStream bis = new BufferedInputStream(is);

						FileOutputStream fos = null;
						try {
						fos = new FileOutputStream(tempFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);

						long count = 0;
						byte[] buf = new byte[1024];
						int read;
						// Copies in 1 KB chunks. Each chunk is written before the generation
						// check, so a cancelled download leaves a partial file that is never
						// installed.
						while ((read = bis.read(buf)) != -1) {
							bos.write(buf, 0, read);
							if (curRecord != record) {
								break;
							}
							count += read;
							// Percentage of bytes received against the reported length, e.g.
							// 150000 of 2000000 bytes gives 7.
							int precent = (int) (((double) count / length) * 100);
							// The notification is updated only after at least 5 more points, e.g.
							// 0, then 7, then 12, to limit updates. The posted runnable reads
							// download_precent when it runs, so it may show a newer value.
							if (precent - download_precent >= 5) {
								download_precent = precent;
								BingoApplication.uiHandler.post(new Runnable() {
									@Override
									public void run() {
										views.setTextViewText(R.update_id.tvProcess, "已下载" + download_precent + "%");
										views.setProgressBar(R.update_id.pbDownload, 100, download_precent,
												false);
										notification.contentView = views;
										nm.notify(NOTIFICATION_ID, notification);
									}
								});
							}
						}
						bos.flush();
						bos.close();
						fos.flush();
						} finally {
						if (fos != null)
							fos.close();
						is.close();
						bis.close();
						}
						// A download that was superseded during the copy is neither verified nor
						// installed.
						if (curRecord == record) {
							// A package that is not signed like the installed app is deleted, and
							// the thrown exception shows the failure toast.
							if (!isSignedLikeApp(tempFile)) {
								tempFile.delete();
								throw new Exception("update package does not match the installed application signature");
							}
							nm.cancel(NOTIFICATION_ID);
							instanll(tempFile);
						}
						
						// Returning still runs the finally block, which bumps the generation and
						// clears the notification. For mandatory upgrades it also shows the prompt
						// again, even after the installer was launched.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					BingoApplication.getInstance().postToast("下载更新文件失败", Toast.LENGTH_LONG);

				} finally {
					cancel();
					if (upgradeInfo.isMustUpgrade()) {
						showAlert(upgradeInfo);
					}
				}
			}
		}.start();

	}

	/**
	 * True only when the archive parses, declares this app's package name, carries at least one
	 * signature, and its signature array equals the installed one element by element. A missing
	 * installed package gives false.
	 */
	private static boolean isSignedLikeApp(File file) {
		Context context = BingoApplication.getInstance();
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0 && installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the system installer on the file through a file URI with the APK MIME type.
	 * FLAG_ACTIVITY_NEW_TASK is needed because it starts from the application context, not an
	 * activity.
	 */
	protected static void instanll(File file) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.setAction(android.content.Intent.ACTION_VIEW);
		myIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		BingoApplication.getInstance().startActivity(myIntent);
	}

	/**
	 * Before the first upgrade() nm is null, so this neither bumps the generation nor clears
	 * anything.
	 */
	protected static void cancel() {
		if (nm != null) {
			record++;
			nm.cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * Parses the cached descriptor. It returns null when nothing is cached or parsing fails.
	 */
	public static UpgradeInfo getLocalUpgradeInfo() {
		UpgradeInfo upgradeInfo = null;

		try {
			String xml = SP.getString("xml", null);
			if (!TextUtils.isEmpty(xml)) {
				upgradeInfo = parseUpgradeInfo(xml);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return upgradeInfo;
	}

	/**
	 * Returns null on any HTTP or parse failure. The XML is cached only after it parsed
	 * successfully, because parseUpgradeInfo throws before the put.
	 */
	public static UpgradeInfo getRemoteUpgradeInfo() {
		UpgradeInfo upgradeInfo = null;
		try {
			RequestContext requestContext = new RequestContext();
			requestContext.setType(HttpRequest.HttpType.GET);
			requestContext.setUrl(UPDATE_XML);
			HttpRequest request = new HttpRequest();
			ResponseContext responseContext = request.request(requestContext);
			if (responseContext.getStatusCode() >= 200 && responseContext.getStatusCode() < 300) {
				String xml = responseContext.getResponseText();
				upgradeInfo = parseUpgradeInfo(xml);
				SP.edit().putString("xml", xml).commit();
			} else {
				throw new Exception(responseContext.getResponseText());
			}
		} catch (Exception e) {
			e.printStackTrace();
			upgradeInfo = null;
		}
		
		return upgradeInfo;
	}

	/**
	 * The XPath string of an absent element is empty, not the given default. So minVersion needs
	 * the isEmpty check, while a missing or non-numeric version makes Integer.parseInt throw.
	 */
	public static UpgradeInfo parseUpgradeInfo(String xml) throws Exception {
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		// Reject DOCTYPE declarations where the parser supports it
		try {
			// DOCTYPE declarations are refused where the parser supports the feature; otherwise
			// parsing goes on without it.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(is);
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
		String minVersionString = getXPathString(xpath, "//minVersion", doc, "0");
		UpgradeInfo upgradeInfo = new UpgradeInfo();
		upgradeInfo.version = Integer.parseInt(getXPathString(xpath, "//version", doc, "0"));
		// Boolean's string constructor yields true only for "true" in any case, so "1" or the
		// default "0" gives false.
		upgradeInfo.isMustUpgrade = new Boolean(getXPathString(xpath, "//isMustUpGrade", doc, "0"));
		if (TextUtils.isEmpty(minVersionString)) {
			upgradeInfo.minVersion = 0;
		} else {
			upgradeInfo.minVersion = Integer.parseInt(minVersionString);
		}
		upgradeInfo.url = getXPathString(xpath, "//url", doc, null);

		// A descriptor without a url is rejected, so every returned UpgradeInfo has a download
		// path.
		if (TextUtils.isEmpty(upgradeInfo.url)) {
			throw new Exception("upgradeInfo.url is null");
		}

		return upgradeInfo;
	}

	/**
	 * The default is returned only when evaluation throws. Each result is also echoed to standard
	 * output.
	 */
	static String getXPathString(XPath xpath, String expression, Object item, String defaultValue)
			throws XPathExpressionException {
		String s = defaultValue;
		try {
			s = (String) xpath.evaluate(expression, item, XPathConstants.STRING);
			System.out.println(expression + ":" + s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Parsed descriptor. equals compares version, minVersion and url but not the mandatory flag.
	 */
	public static class UpgradeInfo {

		public int version;
		public int minVersion;
		public String url;
		public boolean isMustUpgrade = false;

		@Override
		public boolean equals(Object o) {
			boolean rst = false;
			if (o != null && (o instanceof UpgradeInfo)) {
				UpgradeInfo upgradeInfo = (UpgradeInfo) o;
				rst = upgradeInfo.version == version && upgradeInfo.minVersion == minVersion
						&& TextUtils.equals(upgradeInfo.url, url);
			}

			return rst;
		}

		public boolean isNeedUpgrade() {
			return AppGlobal.versionCode < version;
		}

		/**
		 * Mandatory only while the installed build is older; the flag alone is not enough.
		 */
		public boolean isMustUpgrade() {
			return (AppGlobal.versionCode < version) && isMustUpgrade;
		}
	}

}
