/*
 * Tests a zipped web-app download against the backend that AppsTestBase starts before each test.
 * download registers a receiver on a host activity for the download broadcast and keeps only
 * finish intents of type 2. It then starts the download and runs the main looper until one such
 * intent arrives. Each test checks the intent's isSuccess flag and what the download left on disk.
 */
package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.model.AppModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Downloading a zipped web app (type 2): the zip comes from the server's download address and is
 * unpacked into apps/<code>/<version>; the finish broadcast tells success or failure under the
 * download address that the start broadcast named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDownloadJobTest extends AppsTestBase {

	static AppModel zipApp(String downloadPath) {
		AppModel app = new AppModel();
		app.setAppCode("sbcx");
		app.setAppName("社保查询");
		app.setAppType(2);
		app.setVersionCode("1");
		// Code sbcx and version 1 name the temp zip checked later, sbcx_1.zip.
		app.setDownloadPath(downloadPath);
		return app;
	}

	/** The finish broadcast of one download. */
	static Intent download(AppModel app) throws Exception {
		final List<Intent> finished = new ArrayList<Intent>();
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only intents of type 2 are kept; one without a type reads as -1 and is ignored.
				if (intent.getIntExtra("type", -1) == 2) {
					finished.add(intent);
				}
			}
		}, new IntentFilter(DownloadManager.downloadBroadcast));
		DownloadManager.startDownload(host, app);
		// until idles the looper 200 ms at a time for up to 300 rounds, so a download that never
		// finishes fails with an AssertionError.
		until(() -> !finished.isEmpty());
		// The url extra must equal the full file address built from the download path.
		assertEquals(ApiClient.buildFileUrl(app.getDownloadPath()), finished.get(0).getStringExtra("url"));
		return finished.get(0);
	}

	@Test
	public void aZippedAppIsDownloadedAndUnpackedIntoItsFolder() throws Exception {
		AppModel app = zipApp("apps/sbcx.zip");
		// The default of false makes a missing flag fail the check.
		assertTrue(download(app).getBooleanExtra("isSuccess", false));
		assertTrue(new File(AppDownloader.getAppDir(app), "index.html").isFile());
		// The zip is kept under the temp folder as code_version.zip after unpacking.
		assertTrue(new File(DirUtils.getDir(RuntimeEnvironment.getApplication(), "temp"), "sbcx_1.zip").isFile());
	}

	@Test
	public void aFailedDownloadIsReportedAndLeavesNoAppFolder() throws Exception {
		AppModel app = zipApp("apps/missing.zip");
		// The default of true makes a missing flag fail the check.
		assertFalse(download(app).getBooleanExtra("isSuccess", true));
		String[] left = AppDownloader.getAppDir(app).list();
		// File.list returns null for a folder that does not exist, so a null and an empty listing
		// both count as no files left.
		assertEquals(0, left == null ? 0 : left.length);
	}
}
