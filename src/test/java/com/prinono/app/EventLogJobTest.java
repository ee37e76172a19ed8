package com.prinono.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.PlatLogModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The event log job: LogHelper keeps each event as a PlatLog row with the location the start
 * screen saved, and the rows up to the upload time go once they are uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventLogJobTest {

	@BeforeClass
	public static void backend() throws Exception {
		// LogHelper reads ApiClient's configuration, which must point at the backend stand-in
		BackendHarness.start();
	}

	@Before
	public void openDatabase() throws Exception {
		SdkEntry.initialize(BackendHarness.app(), "Jmt_Link", 1024, true, BingoApplication.dbUpgradeListener);
	}

	@After
	public void closeDatabase() {
		SdkEntry.shutdown();
	}

	@Test
	public void eventsAreKeptWithTheLocationAndRemovedUpToTheUploadTime() throws Exception {
		CityPreference.saveCityText("23.12");
		CityPreference.saveCachedCityText("113.26");
		LogHelper.logEvent("002", "{\"UserID\":\"u1\"}");

		List<PlatLogModel> logs = PlatLogModel.getList();
		assertEquals(1, logs.size());
		PlatLogModel login = logs.get(0);
		assertEquals("002", login.getEventCode());
		assertEquals("23.12", login.getUserLatitude());
		assertEquals("113.26", login.getUserLongitude());
		assertEquals(LogHelper.getAreaId(), login.getLocation());

		long upTime = login.getCreatedDateMs();
		Thread.sleep(5);
		LogHelper.logEvent("003", "{}");
		PlatLogModel.delete(upTime);
		logs = PlatLogModel.getList();
		assertEquals(1, logs.size());
		assertEquals("003", logs.get(0).getEventCode());
	}
}
