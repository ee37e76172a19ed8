/*
 * Checks LoginManager's session round trip. After an ApiClient sign-in and a database open, login
 * stores the session. Clearing the in-memory user and calling restoreLogin must bring the session
 * back. Logout must clear both the in-memory state and the stored flag, so that a later restore
 * finds nothing.
 */
package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quaviro.BingoApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The session of LoginManager: a login is stored and restored, and logout clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionJobTest {

	@Before
	public void backend() throws Exception {
		com.prinono.app.BackendHarness.app();
		BackendHarness.start();
	}

	@Test
	public void aLoginIsRestoredAndLogoutClearsIt() throws Exception {
		BackendHarness.app();
		ApiClient.loggedIn = false;
		// The ApiClient sign-in runs on a worker thread before the database is opened and
		// LoginManager.login is called.
		BackendHarness.onWorker(() -> ApiClient.loginInternal(BackendHarness.USER, BackendHarness.PASSWORD, true));
		AppInfo.packageName = RuntimeEnvironment.getApplication().getPackageName();
		SdkEntry.initialize(RuntimeEnvironment.getApplication(), DatabaseWrapper.cipherTableName("Jmt_Link"), 1024, true,
				BingoApplication.dbUpgradeListener);
		LoginManager.login("u1001", BackendHarness.USER, BackendHarness.PASSWORD);

		// Drops only the in-memory user while the stored login stays, so restoreLogin has to read
		// it back.
		LoginManager.setCurrentUser(null);
		LoginManager.restoreLogin(false);
		assertTrue(LoginManager.isLoggedIn());
		assertEquals("u1001", LoginManager.getUserId());
		assertEquals(BackendHarness.USER, LoginManager.getCurrentUser().getLoginName());

		LoginManager.logout(false, false);
		assertFalse(LoginManager.isLoggedIn());
		assertNull(LoginManager.getUserId());
		// Logout also resets the static ApiClient.loggedIn flag.
		assertFalse(ApiClient.loggedIn);
		AccountStore store = AccountStore.getInstance(BingoApplication.getInstance());
		// After logout AccountStore holds the logged-in flag as the string "0".
		assertEquals("0", store.getLoggedIn());
		// A restore after logout must find no session.
		LoginManager.restoreLogin(false);
		assertFalse(LoginManager.isLoggedIn());
	}
}
