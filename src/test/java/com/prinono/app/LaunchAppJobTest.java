package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.model.AppModel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Opening an app: a web app (type 3) opens in the web container at its address.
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
}
