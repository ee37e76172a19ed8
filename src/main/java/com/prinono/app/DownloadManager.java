/*
 * Downloads apps and tracks active downloads in downloadTasks, keyed by DownloadInfo.fileName.
 * Each download is reported through broadcasts on downloadBroadcast and an optional
 * DownloadCallback. The broadcast extra "type" is 0 at start, 1 with a "progress" percent, and 2
 * at the end with "isSuccess" and "isCancel". startDownload sends type-1 apps through enqueue,
 * which streams the file to disk in an AsyncTask, and runs type-2 apps through an AppDownloader on
 * its own thread with its own notification. cancel sets a task's finished flag, which both
 * download paths check so they can stop early.
 */
package com.prinono.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.model.AppModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

	/**
	 * Created lazily by getInstance on first use and shared by all callers.
	 */
	public static DownloadManager sInstance;
	/**
	 * Both action names are prefixed with the package name, so receivers must register for these
	 * exact strings.
	 */
	public static final String downloadBroadcast = AppInfo.packageName + ".DOWNLOAD_BROADCAST";
	public static final String appChangeBroadcast = AppInfo.packageName + ".APP_CHANGE_BROADCAST";
	
	/**
	 * onFinish receives success, whether the task was cancelled, and an error message that may be
	 * null.
	 */
	public interface DownloadCallback {
		void onStart();
		void onProgress(int progress);
		void onFinish(boolean flag, boolean isCancel, String errorMessage);
	}

	public static DownloadManager getInstance() {
		if (sInstance == null)
			sInstance = new DownloadManager();
		return sInstance;
	}

	public static void startDownload(BaseActivity activity, AppModel model) {
		startDownload(activity, model, null);
	}

	/**
	 * Returns the local target for an app code only when the canonical parent of MARKET_APKS/ plus
	 * the code is exactly that folder. For example, "a.apk" passes, while "sub/a.apk" or
	 * "../a.apk" resolve to another parent and yield null. Null is also returned for a null code
	 * or when canonicalisation throws.
	 */
	private static String resolveMarketApkPath(String appCode) {
		if (appCode == null) {
			return null;
		}
		String folder = AppConfig.sdcardPath + "MARKET_APKS/";
		String path = folder + appCode;
		try {
			File base = new File(folder).getCanonicalFile();
			File parent = new File(path).getCanonicalFile().getParentFile();
			if (parent != null && parent.equals(base)) {
				return path;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void startDownload(final BaseActivity activity, final AppModel model,
			final DownloadCallback callback) {
		Thread thread = new Thread() {

			@Override
			public void run() {
				// The version refresh runs in parallel and is never joined, so the download below
				// does not wait for it.
				AppUpdateChecker.getInstance().refreshVersions();
			}
		};
		thread.start();

		// Types other than 1 and 2 do nothing beyond starting the refresh.
		switch (model.getAppType()) {
			case 1 : {
				PackageInfo package1 = PackageUtils.getPackageInfo(
						activity, model.getAppCode());
				// If the installed package already has the model's versionName, an immediate
				// success broadcast is sent and nothing is downloaded. The callback is not invoked
				// on this path.
				if (package1 != null
						&& package1.versionName.equals(model.getVersionName())) {
					Intent intent = new Intent(downloadBroadcast);
					intent.putExtra("type", 2);
					intent.putExtra("url", model.getAppUrl());
					intent.putExtra("isSuccess", true);
					intent.putExtra("isCancel", false);
					intent.putExtra("msg", "");
					BingoApplication.getInstance().sendBroadcast(intent);
				} else {
					String apkPath = resolveMarketApkPath(model.getAppCode());
					// When the app code gives no usable path, the request ends at once with a
					// failure broadcast and onFinish(false, false, null).
					if (apkPath == null) {
						Intent intent = new Intent(downloadBroadcast);
						intent.putExtra("type", 2);
						intent.putExtra("url", ApiClient.buildFileUrl(model.getDownloadPath()));
						intent.putExtra("isSuccess", false);
						intent.putExtra("isCancel", false);
						intent.putExtra("msg", "");
						BingoApplication.getInstance().sendBroadcast(intent);
						if (callback != null) {
							callback.onFinish(false, false, null);
						}
						break;
					}
					// On this path fileName holds the remote URL, which is both the task key and
					// the request target. url holds the local apk path that enqueue writes to.
					final DownloadInfo downloadInfo = new DownloadInfo();
					downloadInfo.fileName = ApiClient.buildFileUrl(model.getDownloadPath());
					downloadInfo.size = (long) model.getSize();
					downloadInfo.url = apkPath;
					
					// MarketInstallListener wraps the caller's callback, adding the notification
					// and the install step.
					DownloadManager.getInstance().enqueue(downloadInfo,
							new MarketInstallListener(activity, model, downloadInfo, callback));
				}
				break;
			}
			case 2 : {
				String marketUrl = ApiClient.buildFileUrl(model.getDownloadPath());
				
				final DownloadInfo downloadInfo = new DownloadInfo();
				downloadInfo.fileName = ApiClient.buildFileUrl(model.getDownloadPath());

				// The task key is the built file URL. A duplicate request shows a toast and
				// returns without any broadcast or callback.
				if (DownloadManager.getInstance().isDownloading(downloadInfo.fileName)) {
					Toast.makeText(BingoApplication.getInstance(), "该文件下载已添加到队列中！", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Registering the task before the thread starts lets isDownloading and cancel see
				// it immediately.
				DownloadManager.getInstance().downloadTasks.add(downloadInfo);
				
				final DownloadNotification notification = new DownloadNotification(activity);
				{
					Intent intent = new Intent(downloadBroadcast);
					intent.putExtra("type", 0);
					intent.putExtra("url", marketUrl);
					BingoApplication.getInstance().sendBroadcast(intent);
					
					notification.setTicker(model.getAppName());
					notification.loadIcon(ApiClient.buildFileUrl(model.getSmallIcon()));
					notification.updateProgress(0);
					
					downloadInfo.setNotification(notification);
					
					if (callback != null) {
						callback.onStart();
					}
				}
				
				final AppDownloader downloader = new AppDownloader(model);
				downloader.setProgressListener(new PercentProgressTracker() {
					@Override
					public void onPercentChanged(final int percent) {
						// This listener runs on the download thread. After a cancel it only tells
						// the downloader to stop; otherwise the notification, broadcast and
						// callback are updated through the main handler.
						if (downloadInfo.finished) {
							downloader.setCancelled(true);
						} else {
							BingoApplication.mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// At 100 the bar is filled and its text set directly, instead
									// of calling updateProgress.
									if (percent == 100) {
										try {
											notification.contentView.setProgressBar(
													R.id.progressbar_view, 100, 100, false);
											notification.contentView.setTextViewText(R.id.speed_view,
													"正在安装！");
											notification.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										notification.updateProgress(percent);
									}

									Intent intent = new Intent(downloadBroadcast);
									intent.putExtra("type", 1);
									intent.putExtra("url", marketUrl);
									intent.putExtra("progress", percent);
									BingoApplication.getInstance().sendBroadcast(intent);
									
									if (callback != null) {
										callback.onProgress(percent);
									}
								}
							});
						}
					}
				});

				Thread downloadThread = new Thread() {
					@Override
					public void run() {
										
						// The holder carries the outcome from this thread into the posted
						// Runnable. It stays false when download() throws.
						final ValueHolder<Boolean> result = new ValueHolder<Boolean>(false);
						
						try {
							downloader.download();
						
							// A download that returns after cancel has set finished is not counted
							// as success.
							if (!downloadInfo.finished) {
								result.setValue(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						BingoApplication.mainHandler.post(new Runnable() {
							public void run() {
								Boolean success = result.getValue();
								// A cancelled task gets only a type-2 broadcast with isCancel
								// true. cancel has already removed the task and cancelled its
								// notification, and the callback is not called.
								if (downloadInfo.finished) {
									Intent intent = new Intent(downloadBroadcast);
									intent.putExtra("type", 2);
									intent.putExtra("url", marketUrl);
									intent.putExtra("isSuccess", false);
									intent.putExtra("isCancel", true);
									BingoApplication.getInstance().sendBroadcast(intent);
								} else {
									// The task is removed before reporting, so a new request for
									// the same URL is accepted from here on.
									DownloadManager.getInstance().downloadTasks.remove(downloadInfo);
									notification.contentView.setTextViewText(R.id.speed_view, success ? "安装完毕！" : "安装失败！");
									notification.show();
									Intent intent = new Intent(downloadBroadcast);
									intent.putExtra("type", 2);
									intent.putExtra("url", marketUrl);
									intent.putExtra("isSuccess", success);
									intent.putExtra("isCancel", downloadInfo.finished);
									BingoApplication.getInstance().sendBroadcast(intent);
									if (callback != null) {
										callback.onFinish(success, downloadInfo.finished, null);
									}
								}
							}
						});
						
					}
				};
				downloadThread.start();

				break;
			}
		}
	}
	
	/**
	 * Downloads from downloadInfo.fileName into the file at downloadInfo.url. A duplicate key
	 * shows a toast and returns with no broadcast or callback. The task is listed before the
	 * AsyncTask executes, so cancel can reach it at once.
	 */
	public void enqueue(final DownloadInfo downloadInfo, final DownloadCallback callback) {
		if (isDownloading(downloadInfo.fileName)) {
			Toast.makeText(BingoApplication.getInstance(), "该文件下载已添加到队列中！", Toast.LENGTH_LONG).show();
			return;
		}
		this.downloadTasks.add(downloadInfo);
		new AsyncTask<Void, Integer, Void>() {
			boolean success = false;
			// The target File is fixed when the task object is created, before onPreExecute
			// prepares its folder.
			File file = new File(downloadInfo.url);
			String errorMessage;
			
			private Void doDownload(Void... params) {
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					int lastPercent = 0;
					int totalRead = 0;
					RequestParams request = new RequestParams();
					request.setUrl(downloadInfo.fileName);
					HttpExecutor httpExecutor = new HttpExecutor();
					HttpResponse2 response = httpExecutor.execute(request);
					// When the caller gave no size, the response's content length becomes the
					// total used for percentages.
					if (downloadInfo.size == null) {
						downloadInfo.size = response.getContentLength();
					}
					
					inputStream = response.getInputStream();
					fileOutputStream = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int byteRead;
					// Reads in 1 KB chunks. If finished is set mid-stream, it stops and leaves a
					// partial file with success false, and handleResult then reports isCancel
					// true.
					while ((byteRead = inputStream.read(buffer)) != -1) {
						if (downloadInfo.finished) {
							fileOutputStream.flush();
							fileOutputStream.close();
							return null;
						}
						
						fileOutputStream.write(buffer, 0, byteRead);
						totalRead += byteRead;
						
						// Computed in double, so totalRead * 100 cannot overflow an int; for
						// example, 512000 of 1024000 bytes gives 50. Progress is published only
						// when the integer percent changes.
						int percent = (int)((totalRead * 100.0) / downloadInfo.size);
						
						if (lastPercent != percent) {
							publishProgress(percent);
							lastPercent = percent;
						}		
					}
					
					fileOutputStream.flush();
					fileOutputStream.close();
					
					success = true;
					
				} catch (Exception e) {
					// The exception's message becomes the error text passed to the broadcast and
					// the callback, and success stays false.
					errorMessage = e.getMessage();
					e.printStackTrace();
				} finally {
					// These closes in finally cover the exception path, where the explicit closes
					// above were skipped.
					StreamUtils.closeQuietly(inputStream);
					StreamUtils.closeQuietly(fileOutputStream);
				}

				return null;
			}
			
			// Runs on the main thread through onPostExecute. Removing the task is harmless if
			// cancel already removed it.
			protected void handleResult(Void v) {
				super.onPostExecute(v);
				
				DownloadManager.this.downloadTasks.remove(downloadInfo);
				
				Intent intent = new Intent(downloadBroadcast);
				intent.putExtra("type", 2);
				intent.putExtra("url", downloadInfo.fileName);
				intent.putExtra("isSuccess", success);
				intent.putExtra("isCancel", downloadInfo.finished);
				intent.putExtra("msg", errorMessage);
				BingoApplication.getInstance().sendBroadcast(intent);
				
				if (callback != null) {
					callback.onFinish(success, downloadInfo.finished, errorMessage);
				}
			}
			
			// Main-thread relay of each published percent to the broadcast and the callback.
			protected void handleProgress(Integer... values) {
				int percent = values[0];

				Intent intent = new Intent(downloadBroadcast);
				intent.putExtra("type", 1);
				intent.putExtra("url", downloadInfo.fileName);
				intent.putExtra("progress", percent);
				BingoApplication.getInstance().sendBroadcast(intent);
				
								
				if (callback != null) {
					callback.onProgress(percent);
				}		
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				return doDownload(params);
			}
			
			@Override
			protected void onPostExecute(Void v) {
				handleResult(v);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Creates only the immediate parent folder, not its ancestors, and deletes any
				// earlier file so the download starts from an empty file.
				File parent = file.getParentFile();
				if (!parent.exists())
					parent.mkdir();
				if (file.exists()) {
					file.delete();
				}
			
				Intent intent = new Intent(downloadBroadcast);
				intent.putExtra("type", 0);
				intent.putExtra("url", downloadInfo.fileName);
				BingoApplication.getInstance().sendBroadcast(intent);
				
				if (callback != null) {
					callback.onStart();
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				handleProgress(values);
			}
			
		}.execute();
	}
	
	/**
	 * Active downloads shared by both download paths. Entries are added when a download starts and
	 * removed when it finishes or is cancelled.
	 */
	protected List<DownloadInfo> downloadTasks = new ArrayList<DownloadInfo>();
		
	public boolean isDownloading(String fileName) {
		return findTask(fileName) != null;
	}
	
	/**
	 * Linear search by fileName; a null name never matches.
	 */
	public DownloadInfo findTask(String fileName) {
		for (DownloadInfo info : downloadTasks) {
			if (fileName != null && fileName.equals(info.fileName)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Marks the first matching task finished, which the download loops poll in order to stop, then
	 * removes it and cancels its notification. Unknown names are ignored.
	 */
	public void cancel(String fileName) {
		DownloadInfo info = null;
		for (DownloadInfo e : downloadTasks) {
			if (e.fileName.equals(fileName)) {
				info = e;
				e.finished = true;
				break;
			}
		}
		if (info != null) {
			downloadTasks.remove(info);
			if (info.getNotification() != null) {
				info.getNotification().cancel();
			}
		}
	}
}
