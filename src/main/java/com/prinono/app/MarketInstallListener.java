/*
 * Adapts a type-1 market download for the UI. It owns the download notification, throttles
 * progress updates, starts the package installer on success, and forwards each event to an
 * optional outer callback. When the installer activity returns, AppChangeBroadcaster sends the
 * app-change broadcast.
 */
package com.prinono.app;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.model.AppModel;

import java.io.File;

final class MarketInstallListener implements DownloadManager.DownloadCallback {
	final BaseActivity activity;
	final AppModel model;
	final DownloadInfo downloadInfo;
	final DownloadManager.DownloadCallback callback;
	DownloadNotification notification;
	long lastUpdateTime;
	
	MarketInstallListener(BaseActivity activity, AppModel model,
			DownloadInfo downloadInfo, DownloadManager.DownloadCallback callback) {
		this.activity = activity;
		this.model = model;
		this.downloadInfo = downloadInfo;
		this.callback = callback;
	}

	@Override
	public void onStart() {
		
		// The notification is created here, so onProgress and onFinish depend on onStart having
		// run first.
		notification = new DownloadNotification(activity);
		
		notification.setTicker(model.getAppName());
		notification.loadIcon(ApiClient.buildFileUrl(model.getSmallIcon()));
		notification.updateProgress(0);
		
		downloadInfo.setNotification(notification);
		
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	public void onProgress(int percent) {
		// lastUpdateTime starts at 0, so the first update always passes, and 100 passes regardless
		// of timing. For example, calls at 0, 150 and 210 ms forward only the first and the last.
		long currentTime = System.currentTimeMillis();
		
		//限制更新频率，每200毫秒一次
		if (currentTime - lastUpdateTime >= 200 || percent == 100) {
			lastUpdateTime = currentTime;
			
			notification.updateProgress(percent);
						
			if (callback != null) {
				callback.onProgress(percent);
			}
		}
	}

	@Override
	public void onFinish(boolean success, boolean isCancel, String errorMessage) {

		notification.contentView.setTextViewText(R.id.speed_view, "安装完毕！");
		
		// On success, opens the downloaded file at downloadInfo.url with the package-archive MIME
		// type. A cancelled failure returns before the outer callback is called. Other failures
		// show errorMessage in a toast.
		if (success) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent
				.setDataAndType(Uri.fromFile(new File(downloadInfo.url)), 
						"application/vnd.android.package-archive");
			activity.startActivityWithCallback(intent,
					new AppChangeBroadcaster(this, activity));
		} else {
			if (isCancel) {
				return;
			}
			
			Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
		}
		
		if (callback != null) {
			callback.onFinish(success, isCancel, errorMessage);
		}
	}
	
	
}
