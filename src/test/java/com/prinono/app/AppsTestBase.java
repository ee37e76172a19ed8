package com.prinono.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quaviro.BingoApplication;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * Set-up shared by the app-market job tests: the backend stand-in, the application and its
 * database, a chosen city, and a way to run the main looper while the screens' worker threads talk
 * to the server.
 */
public abstract class AppsTestBase {

	protected static BackendServer server;

	@Before
	public void startApp() throws Exception {
		// started once the application is there: the harness reads the configuration through it
		server = BackendHarness.start();
		BackendHarness.app();
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			AppConfig.imagesPath = RuntimeEnvironment.getApplication().getCacheDir() + "/images/";
			BingoApplication.initImageLoader(RuntimeEnvironment.getApplication());
		}
		SdkEntry.initialize(RuntimeEnvironment.getApplication(), DatabaseWrapper.cipherTableName("Jmt_Link"), 1024, true,
				BingoApplication.dbUpgradeListener);
		chooseCity("3fabf212-1598-11e5-925a-d00d8589df16", "广州");
		// signed out, whatever an earlier test class left in the static session state
		LoginManager.setCurrentUser(null);
		ApiClient.loggedIn = false;
	}

	@After
	public void closeDatabase() {
		LoginManager.setCurrentUser(null);
		SdkEntry.shutdown();
	}

	protected static void chooseCity(String areaId, String name) throws Exception {
		CityPreference.saveCachedCityJson(new JSONObject().put("AREA_ID", areaId).put("NAME", name));
	}

	/** Signs zhangsan in on the server (tokens) and in the app (session). */
	protected static void signIn() throws Exception {
		BackendHarness.onWorker(() -> ApiClient.login(BackendHarness.USER, BackendHarness.PASSWORD));
		LoginManager.login("u1001", "张三", BackendHarness.PASSWORD);
	}

	/** Runs the main looper, delayed posts included, until the condition holds. */
	protected static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not reached");
	}

	/** The next activity the app started, waiting for it. */
	protected static Intent nextStarted() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] found = new Intent[1];
		until(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
		return found[0];
	}
}
