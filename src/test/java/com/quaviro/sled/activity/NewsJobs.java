package com.quaviro.sled.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prinono.app.BackendHarness;
import com.prinono.app.DatabaseWrapper;
import com.prinono.app.SdkEntry;
import com.quaviro.BingoApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helper of the news area's job tests: the app with its database, and waiting for loads. */
public final class NewsJobs {

	private NewsJobs() {
	}

	public static void startApp() throws Exception {
		BackendHarness.app();
		BackendHarness.start();
		SdkEntry.initialize(RuntimeEnvironment.getApplication(), DatabaseWrapper.cipherTableName("Jmt_Link"), 1024, true,
				BingoApplication.dbUpgradeListener);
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
