package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prinono.app.AppConfig;
import com.prinono.app.BackendHarness;
import com.quaviro.sled.StartedAppTest;
import com.quaviro.sled.model.CityModel;
import com.quaviro.sled.model.PlatLogModel;


import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.BackendServer;

/**
 * The splash: its start tasks run against the replacement server, and once the city list is in it
 * moves on to the guide on a first run and to the main screen on a later one; it uploads the event
 * log.
 */
public class WelcomeJobTest extends StartedAppTest {

	static BackendServer server;

	@BeforeClass
	public static void backend() throws Exception {
		server = BackendHarness.start();
	}

	/** Starts the splash and returns the screen it moves on to. */
	public static Intent nextScreen() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(NewsJobs.await(() -> shadowOf(welcome).peekNextStartedActivity() != null));
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunGoesToTheGuideWithTheCitiesAndLaterRunsToMain() throws Exception {
		PlatLogModel event = new PlatLogModel();
		event.setEventCode("E1");
		event.save();

		assertEquals(GuideActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(CityModel.getList().size() > 0);
		assertTrue(NewsJobs.await(() -> PlatLogModel.getList().isEmpty()));
		assertTrue(server.store().table("eventLogs").toString().contains("\"eventCode\":\"E1\""));

		AppConfig.init(app); // the next start
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
	}
}
