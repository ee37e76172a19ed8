/*
 * Checks what the app's own startup, run by StartedAppTest before each test, leaves behind: the
 * database opened at ServiceManager.DATABASE_VERSION, MessageService started, the image loader
 * initialised and CrashHandler installed as the default handler.
 */
package com.quaviro.sled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.melvirex.common.tcp.push.MessageService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinono.app.CrashHandler;
import com.prinono.app.ServiceManager;

import org.junit.Test;

public class ApplicationStartJobTest extends StartedAppTest {

	@Test
	public void mainProcessStartOpensTheDatabaseAndStartsThePushService() {
		assertNotNull(app);
		Cursor version = ServiceManager.getDatabase().rawQuery("PRAGMA user_version", null);
		version.moveToFirst();
		assertEquals(ServiceManager.DATABASE_VERSION, version.getInt(0));
		version.close();
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
	}
}
