package com.quaviro.sled;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;

import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.LoginManager;
import com.quaviro.BingoApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

/**
 * Base of the tests that start the app as the program does: Robolectric creates the manifest's
 * application (JMTApplication) in the main process "com.prinono.jmt" and runs its onCreate before
 * each test, so configuration, image loader, crash handler, database, push service and receivers
 * are all set up by the app's own code.
 *
 * The signing-certificate check stays in force in the app; a test build is not signed with the
 * maker's certificate, so the tests begin behind it: in the tests alone, the shadow below stands
 * for that one private method, BingoApplication.checkSignature (com.quaviro is instrumented for
 * it). The device meets the IMEI check as a device does: Robolectric's telephony shadow has a
 * device id and READ_PHONE_STATE is granted.
 *
 * Other areas' tests: extend this class (they inherit the runner and the @Config; add your own
 * shadows with @Config(shadows = ...) on the subclass, which merges). For a backend, start
 * com.prinono.app.BackendHarness in a @BeforeClass (it must run before the application's onCreate
 * reads the configuration). The crash handler the app installs is put back to the previous
 * default handler after each test, a test's session is closed and the splash's update info, which
 * the process keeps, is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartedAppTest.ShadowSignedBuild.class, instrumentedPackages = { "com.quaviro" })
public abstract class StartedAppTest {

	public static final String DEVICE_ID = "860000000000001";

	private static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	/** Test-only: the start as it is past BingoApplication.checkSignature, on a device with an IMEI. */
	@Implements(BingoApplication.class)
	public static class ShadowSignedBuild extends ShadowApplication {
		@RealObject
		BingoApplication app;

		@Implementation
		protected void checkSignature() {
			grantPermissions(Manifest.permission.READ_PHONE_STATE);
			shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
			// an installed package carries its signing certificate (here a test one, not the maker's)
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
					new android.content.pm.Signature[] { new android.content.pm.Signature("0123456789abcdef") };
		}
	}

	protected JMTApplication app;

	@Before
	public void startedApp() {
		app = (JMTApplication) BingoApplication.getInstance();
	}

	@After
	public void restoreCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}

	@After
	public void signOut() {
		LoginManager.setCurrentUser(null);
		ApiClient.loggedIn = false;
		AppConstants.pendingCallback = null;
	}
}
