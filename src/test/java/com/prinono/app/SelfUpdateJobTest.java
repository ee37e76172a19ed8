package com.prinono.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.quaviro.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's own update: the server's update info prompts the user only when its version is newer
 * than the installed one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfUpdateJobTest extends AppsTestBase {

	static void checkWithServerVersion(int versionNum) throws Exception {
		server.store().object("update").put("versionNum", versionNum);
		UpdateInfo info = BackendHarness.onWorker(() -> new UpdateChecker().fetchUpdateInfo());
		AppUpdateManager.checkUpdate(info);
		until(() -> true);
	}

	@Test
	public void theUpdatePromptShowsOnlyForANewerVersion() throws Exception {
		Robolectric.buildActivity(BaseActivity.class).setup().get();
		checkWithServerVersion(AppInfo.versionCode);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		checkWithServerVersion(AppInfo.versionCode + 1);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
