/*
 * Checks AppUpgrader.fetchUpgradeInfo against the update record kept in the backend's store. The
 * test edits the store's "update" object, then runs the fetch on a worker thread through
 * BackendHarness.onWorker and reads the parsed UpgradeInfo. The server is started once per class,
 * and BackendHarness.app() runs before each test.
 */
package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * The app upgrade check: AppUpgrader reads the update server's XML at the configured address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeCheckJobTest {

	static BackendServer server;

	@BeforeClass
	public static void backend() throws Exception {
		server = BackendHarness.start();
	}

	@Before
	public void app() throws Exception {
		BackendHarness.app();
	}

	@Test
	public void aNewerMandatoryVersionIsSeenAndAnEqualOneIsNot() throws Exception {
		// A versionNum one above AppInfo.versionCode, e.g. 5 when the app is 4, must count as an
		// upgrade, and mustUpdate must show up as isMustUpgrade.
		server.store().object("update").put("versionNum", AppInfo.versionCode + 1).put("mustUpdate", true);
		AppUpgrader.UpgradeInfo info = BackendHarness.onWorker(AppUpgrader::fetchUpgradeInfo);
		assertEquals(AppInfo.versionCode + 1, info.versionCode);
		assertTrue(info.isUpgradeAvailable());
		assertTrue(info.isMustUpgrade());
		assertEquals("jmt/jmt.apk", info.url);

		// With an equal number, 4 against 4, the test expects no upgrade to be available.
		server.store().object("update").put("versionNum", AppInfo.versionCode).put("mustUpdate", false);
		assertFalse(BackendHarness.onWorker(AppUpgrader::fetchUpgradeInfo).isUpgradeAvailable());
	}
}
