package com.quaviro.sled;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.prinono.app.BackendHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * The README's start: runs the app as its host does, under Robolectric: the manifest's application
 * (JMTApplication, main process), then its launcher activity, with the replacement backend of
 * stubs/server on a free 127.0.0.1 port; it prints each screen that opens. The signing-certificate
 * check is in force here (no shadow), so a build not signed with the maker's certificate stops in
 * BingoApplication.checkSignature, as on a device. Not part of the test run (the pom leaves it
 * out); run it with: mvn -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@BeforeClass
	public static void servers() throws Exception {
		BackendHarness.start();
		System.out.println("backend at " + BackendHarness.base());
	}

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		for (int step = 0; step < 5 && screen != null; step++) {
			System.out.println("screen: " + screen.getName());
			Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
			for (int i = 0; i < 30 && shadowOf(app).peekNextStartedActivity() == null
					&& shadowOf(activity).peekNextStartedActivity() == null; i++) {
				Thread.sleep(200);
				ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			launcher = next;
			screen = next == null || next.getComponent() == null ? null
					: Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		}
	}
}
