package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.quaviro.activity.BaseActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's own update: the server's update info prompts the user only when its version is newer
 * than the installed one, and its update button downloads the server's package and hands it to the
 * installer.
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
	public void theUpdatePromptShowsOnlyForANewerVersionAndItsButtonInstallsThePackage() throws Exception {
		Robolectric.buildActivity(BaseActivity.class).setup().get();
		checkWithServerVersion(AppInfo.versionCode);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Object seeded = server.store().object("update").get("versionNum");
		checkWithServerVersion(AppInfo.versionCode + 1);
		server.store().object("update").put("versionNum", seeded); // later tests' starts see the seeded version
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
