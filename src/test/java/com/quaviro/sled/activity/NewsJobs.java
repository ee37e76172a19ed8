package com.quaviro.sled.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prinono.app.BackendHarness;
import com.prinono.app.CityPreference;
import com.prinono.app.DatabaseWrapper;
import com.prinono.app.SdkEntry;
import com.prinono.app.AppConfig;
import com.quaviro.BingoApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper of the news area's job tests: the app with its database, and waiting for loads. */
public final class NewsJobs {

	private NewsJobs() {
	}

	public static void startApp() throws Exception {
		BackendHarness.app();
		BackendHarness.start();
		// the image loader, as the application's start sets it up
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			AppConfig.imagesPath = RuntimeEnvironment.getApplication().getCacheDir() + "/images/";
			BingoApplication.initImageLoader(RuntimeEnvironment.getApplication());
		}
		SdkEntry.initialize(
RuntimeEnvironment.getApplication(), DatabaseWrapper.cipherTableName("Jmt_Link"), 1024, true,
				BingoApplication.dbUpgradeListener);
	}

	/**
	 * MainActivity as it opens after the start screen: the package signed (with a test certificate,
	 * not the maker's) as an installed package is, and the located and chosen cities saved.
	 */
	public static MainActivity openMain(JSONObject located, JSONObject chosen) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
		CityPreference.saveCityJson(located);
		CityPreference.saveCachedCityJson(chosen);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A finger pressed at the first height, moved through the others 50 ms apart and lifted at the last. */
	public static void drag(View view, int... ys) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * ys.length, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	/** Runs the main looper (and its delayed posts) until done holds, while loads run on their threads. */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
