/*
 * Base tab activity that, on each resume, runs an app upgrade check and then refreshAppState
 * before the tab activity's own resume handling.
 */
package com.quaviro.sled.activity;

import com.quaviro.activity.TabActivity;
import com.quaviro.sled.JMTApplication;
import com.prinono.app.AppConstants;
import com.prinono.app.AppUpdateManager;
import com.prinono.app.AppUpgrader;

public class JMTTabActivity extends TabActivity{
	
	@Override
	public void selectTab(String tag){
		super.selectTab(tag);
	}

	protected static void checkUpgrade(){
		// A pending callback takes precedence: checkUpdate runs with it and no new fetch starts.
		if(AppConstants.pendingCallback != null){
			AppUpdateManager.checkUpdate(AppConstants.pendingCallback);
			return;
		}
		// The stored values are read but not used; the check always runs.
		activityPrefs.getLong("lastCheckUpgradeTime", 0l);
		activityPrefs.getBoolean("isMustUpGrade", true);
		
		// The fetch runs on a new thread, and a prompt is issued from that thread only when
		// upgrade info comes back non-null.
		new Thread(){
			@Override
			public void run() {
				AppUpgrader.UpgradeInfo appUpgradeInfo = AppUpgrader.fetchUpgradeInfo();
				if (appUpgradeInfo != null) {
					AppUpgrader.promptUpgrade(appUpgradeInfo);
				}
			}
		}.start();
	}
	
	protected void refreshAppState(){
		JMTApplication.getSignatureMd5();
	}
	
	@Override
	protected void onResume(){
		checkUpgradeOnResume();
		refreshAppState();
		super.onResume();
	}
	
	/**
	 * Subclasses can override this hook to change or skip the check on resume without overriding
	 * onResume.
	 */
	protected void checkUpgradeOnResume(){
		checkUpgrade();
	}
}
