/*
 * Shows the download, update, open or in-progress state for one AppModel and runs the matching
 * action. refresh picks the resting state. An unfinished DownloadManager task for the app's file
 * URL shows the progress ring. Otherwise a locally stored AppModel with the same app code decides
 * between open and update, and no ready install gives download. Download broadcasts for the same
 * URL move the ring forward, and app-change broadcasts rerun refresh. Both receivers are
 * registered only between attach and detach, and refresh does nothing until setAppModel supplies a
 * model.
 */
package com.quaviro.sled.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.model.AppModel;
import com.prinono.app.ApiClient;
import com.prinono.app.AppOpener;
import com.prinono.app.DownloadInfo;
import com.prinono.app.DownloadManager;
import com.prinono.app.R;

public class AppFuncView extends LinearLayout {
	/**
	 * Null until setAppModel is called, and refresh returns at once while it is null.
	 */
	protected AppModel appModel;
	protected LayoutInflater inflater;
	protected Button button;
	protected CircleProcessView processView;
	protected ImageView image;
	/**
	 * Set by refresh when it finds an unfinished task, so the receiver knows whether the layout is
	 * already in progress mode.
	 */
	protected boolean downloading;
	
	/**
	 * Handles broadcasts for every download but acts only on those whose url extra equals the file
	 * URL built from this model's download path.
	 */
	protected BroadcastReceiver downloadReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("url");
			int type = intent.getIntExtra("type", -1);
			if (!url.equals(ApiClient.buildFileUrl(appModel.getDownloadPath())))
				return;
			// The first matching broadcast while not in progress mode runs refresh, so the layout
			// switches to the ring before the event is applied.
			if (!downloading)
				refresh();
			switch (type) {
				case 0: {
					showProgress(true);
					processView.setProcess(0);
					break;
				}
				case 1: {
					// Progress is a percentage, and at 100 the ring is hidden and the spinning
					// image shown instead of a full ring.
					Integer process = intent.getIntExtra("progress", 0);
					if (process == 100) {
						startLoadingAnimation();
					} else {
						processView.setProcess(process);
					}
					break;
				}
				case 2: {
					// refresh re-reads the task, and the flag is cleared afterwards so the next
					// broadcast for this URL triggers refresh again.
					refresh();
					downloading = false;
					break;
				}
			}
		}
	};
	
	protected BroadcastReceiver refreshReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};
	
	/**
	 * Shared by the download and update buttons. The context is cast to BaseActivity, so the view
	 * must sit in one, and refresh then picks up the task just started.
	 */
	protected OnClickListener actionClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AppOpener.openInActivity((BaseActivity) getContext(), appModel);
			refresh();
		}
	};
	
	public AppFuncView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public AppFuncView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public AppFuncView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * getLayoutId is called during construction, so an override must not depend on subclass
	 * fields. The inflated layout must provide the button, process_view and img ids used below.
	 */
	protected void initView() {
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getLayoutId(), this);
		button = (Button) findViewById(R.id.button);
		processView = (CircleProcessView) findViewById(R.id.process_view);
		image = (ImageView) findViewById(R.id.img);
	}
	
	protected void showProgress(boolean show) {
		if (show) {
			button.setVisibility(View.GONE);
			processView.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.VISIBLE);
			processView.setVisibility(View.GONE);
		}
	}
	
	public void refresh() {
		if (appModel == null)
			return;
		DownloadInfo foundTask = DownloadManager.getInstance()
				.findTask(ApiClient.buildFileUrl(appModel.getDownloadPath()));
		// A task that exists but is finished falls through to the installed-state check.
		if (foundTask != null && !foundTask.finished) {
			downloading = true;
			image.clearAnimation();
			image.setVisibility(View.GONE);
			showProgress(downloading);
			// While downloading, tapping the ring cancels the task for the same URL and refreshes
			// back to a button state.
			processView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadManager.getInstance().cancel(ApiClient.buildFileUrl(appModel.getDownloadPath()));
					Toast.makeText(getContext(), "下载已取消！", Toast.LENGTH_LONG).show();
					refresh();
				}
			});
		} else {
			downloading = false;
			// The locally stored model with the same app code counts only if AppOpener reports it
			// ready.
			AppModel installedApp = AppModel.getByCode(appModel.getAppCode());
			if (installedApp != null && AppOpener.isAppReady(getContext(), installedApp)) {
				// Equal version codes mean the installed copy is current and the button opens it,
				// while any difference, for example installed 3 against offered 4, offers an
				// update.
				if (installedApp.getVersionCode().equals(appModel.getVersionCode())) {
					image.clearAnimation();
					image.setVisibility(View.GONE);
					showProgress(downloading);
					button.setText("打开");
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AppOpener.openApp(getContext(), appModel);
						}
					});
				} else {
					button.setText("更新");
					button.setOnClickListener(actionClickListener);
				}
			} else {
				// No ready install: the button is shown, since downloading is false here, with the
				// download action.
				showProgress(downloading);
				button.setText("下载");
				button.setOnClickListener(actionClickListener);
			}
		}
	}
	
	/**
	 * Ten full turns over 30000 ms, one turn every 3 seconds, pivoting on the image centre. It
	 * stops when refresh clears the animation on an unfinished task or a current install.
	 */
	protected void startLoadingAnimation() {
		button.setVisibility(View.GONE);
		processView.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		RotateAnimation ra = new RotateAnimation(0f, 360 * 10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(30000);
		image.startAnimation(ra);
	}
	
	public AppModel getAppModel() {
		return appModel;
	}
	
	/**
	 * Layout hook that subclasses can override to inflate a different layout with the same ids.
	 */
	protected int getLayoutId() {
		return R.layout.app_func_view;
	}
	
	@Override
	protected void onAttachedToWindow () {
		super.onAttachedToWindow();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.downloadBroadcast);
		getContext().registerReceiver(downloadReceiver, intentFilter);
		intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.appChangeBroadcast);
		getContext().registerReceiver(refreshReceiver, intentFilter);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(downloadReceiver);
		getContext().unregisterReceiver(refreshReceiver);
		super.onDetachedFromWindow();
	}
	

	/**
	 * Assigning the model and refreshing at once makes the view reflect the new app immediately.
	 */
	public void setAppModel(AppModel appModel) {
		this.appModel = appModel;
		this.refresh();
	}
}
