package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.model.AppModel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Opening an app: a web app (type 3) opens in the web container at its address; one needing a card
 * the user hasn't bound opens the bind page; a zipped app (type 2) opened by its code is
 * downloaded, once the size prompt is accepted, and opened from its folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchAppJobTest extends AppsTestBase {

	static AppModel serverApp(String code) throws Exception {
		return BackendHarness.onWorker(() -> AppOpener.fetchAppModel(code));
	}

	BaseActivity host() {
		return Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	@Test
	public void aWebAppOpensInTheWebContainerAtItsAddress() throws Exception {
		AppOpener.launchApp(host(), null, serverApp("sfjf"));
		Intent intent = nextStarted();
		assertEquals(AppLauncher.WEB_CONTAINER, intent.getComponent().getClassName());
		assertEquals(BackendHarness.base() + "/webservice/page/water.html", intent.getStringExtra("startUrl"));
		assertEquals("水费缴纳", intent.getStringExtra("appName"));
	}

	@Test
	public void anAppNeedingACardTheUserHasNotBoundOpensTheBindPageInstead() throws Exception {
		signIn();
		AppOpener.launchApp(host(), null, serverApp("sbcx"));
		Intent intent = nextStarted();
		assertEquals(AppLauncher.WEB_CONTAINER, intent.getComponent().getClassName());
		// the signed address of the JMT_BINDURL setting, for the card the app needs
		assertTrue(intent.getStringExtra("startUrl").startsWith(BackendHarness.base() + "/webservice/app/bindPage?cardCode=SBK&extId=&"));
		assertTrue(intent.getStringExtra("startUrl").contains("&signature="));
		assertFalse(intent.getBooleanExtra("isShowCloseBtn", true));
	}

	@Test
	public void aZippedAppOpenedByCodeIsDownloadedAfterTheSizePromptAndOpenedFromItsFolder() throws Exception {
		AppOpener.openAppByCode(host(), "sbcx", null, null);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent intent = nextStarted();
		assertEquals(AppLauncher.WEB_CONTAINER, intent.getComponent().getClassName());
		File page = new File(AppDownloader.getAppDir(serverApp("sbcx")), "index.html");
		assertEquals("file://" + page.getPath(), intent.getStringExtra("startUrl"));
		assertTrue(page.isFile());
		assertEquals("sbcx", AppModel.getByCode("sbcx").getAppCode());
	}
}
