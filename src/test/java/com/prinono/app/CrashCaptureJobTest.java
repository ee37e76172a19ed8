/*
 * Drives the app's default uncaught-exception handler with a fake crash. It checks that the
 * handler records an error log and a crash file, and that the next splash step uploads the log to
 * the backend and empties it. A temporary SecurityManager turns the handler's exit call into a
 * SecurityException so the test process survives, and the finally block restores the previous
 * manager.
 */
package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaviro.sled.StartedAppTest;
import com.quaviro.sled.activity.NewsJobs;
import com.quaviro.sled.activity.WelcomeJobTest;

import java.io.File;
import java.security.Permission;

import org.junit.BeforeClass;
import org.junit.Test;

import server.BackendServer;

/** Crash capture: the app's crash handler writes the crash log, and the next splash uploads it. */
public class CrashCaptureJobTest extends StartedAppTest {

	static BackendServer server;

	@BeforeClass
	public static void backend() throws Exception {
		server = BackendHarness.start();
	}

	@Test
	public void aCrashIsLoggedAndTheSplashUploadsIt() throws Exception {
		// Kept to restore afterwards; it may be null when no manager was installed.
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing here makes the handler's System.exit end as a caught exception whose
				// message carries the status, expected to be 1.
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (SecurityException exit_) {
			exit = exit_.getMessage();
		} finally {
			System.setSecurityManager(none);
		}
		assertEquals("exit 1", exit);
		String log = AccountStore.getInstance(app).getErrorLog();
		assertTrue(log.contains("boom"));
		File dir = new File(app.getFilesDir(), "crashlog");
		assertTrue(dir.list()[0].startsWith("crash-"));

		// The uploaded log must appear at this index, the first row after those already present.
		int logs = server.store().table("errorLogs").length();
		WelcomeJobTest.nextScreen();
		// Waits until the upload has emptied the stored log.
		assertTrue(NewsJobs.await(() -> AccountStore.getInstance(app).getErrorLog().isEmpty()));
		assertEquals(log, server.store().table("errorLogs").getJSONObject(logs).getString("errorLog"));
	}
}
