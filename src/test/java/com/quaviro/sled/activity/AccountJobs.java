package com.quaviro.sled.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.prinono.app.AccountStore;
import com.prinono.app.ApiClient;
import com.prinono.app.BackendHarness;
import com.prinono.app.LoginManager;
import com.prinono.app.UserLoader;
import com.quaviro.BingoApplication;
import com.quaviro.sled.StartedAppTest;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;

import server.BackendServer;

/**
 * Set-up shared by the account job tests: the app as it starts against the backend stand-in, the
 * seed user signed in as the login screen leaves it, and a wait that runs the main looper while
 * the screens' worker threads talk to the server.
 */
public abstract class AccountJobs extends StartedAppTest {

	protected static BackendServer server;

	@BeforeClass
	public static void backend() throws Exception {
		server = BackendHarness.start();
	}

	@Before
	public void pointedAtBackend() throws Exception {
		BackendHarness.start();
		// a test build is signed with a debug certificate: the tab screens read its digest
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		info.signatures = new Signature[] { new Signature("30820001") };
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Signs the seed user in on the server (tokens), loads the profile and opens the session, as JmtLoginActivity does. */
	protected static void signIn() throws Exception {
		BackendHarness.onWorker(() -> ApiClient.loginInternal(BackendHarness.USER, BackendHarness.PASSWORD, false));
		LoginManager.login(BackendHarness.onWorker(() -> new UserLoader().loadUser().getUserId()), BackendHarness.USER,
				BackendHarness.PASSWORD);
		// LoginManager.store is bound to the first application this test JVM started (one per
		// process on a device); screens read the current one
		AccountStore.getInstance(BingoApplication.getInstance()).setUserId(LoginManager.getUserId());
	}

	/** Runs the main looper, delayed posts included, until the condition holds. */
	protected static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not reached");
	}

	/** The next activity the app started from the given one, waiting for it. */
	protected static Intent nextStarted(android.app.Activity from) throws Exception {
		final Intent[] found = new Intent[1];
		until(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
		return found[0];
	}
}
