/*
 * Checks the city sync against a local test backend started once per class. Each test opens the
 * app database before it runs and shuts it down afterwards. AreaLoader.loadCities runs on a worker
 * thread, and the test then checks the City rows and the current city as CityPreference and
 * AreaStore read it back. The second test reroutes the area endpoint to a reply that holds no list
 * and expects a JSONException. It then re-registers the gateway routes so later tests see the
 * seeded endpoint again.
 */
package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.prinono.jmt.AreaStore;
import com.quaviro.BingoApplication;
import com.quaviro.sled.model.CityModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;
import server.GatewayEndpoints;

/**
 * The cities job: AreaLoader fills the City table from the backend, and the first city becomes
 * the current one that CityPreference and AreaStore read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CitySyncJobTest {

	/**
	 * Shared by both tests. The second test reroutes one endpoint on it and must restore that
	 * endpoint before it ends.
	 */
	static BackendServer server;

	@BeforeClass
	public static void backend() throws Exception {
		server = BackendHarness.start();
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
	public void citiesAreStoredAndTheFirstBecomesTheCurrentCity() throws Exception {
		// BackendHarness.onWorker runs the load off the test thread and hands back the callable's
		// result.
		List<CityModel> cities = BackendHarness.onWorker(new Callable<List<CityModel>>() {
			@Override
			public List<CityModel> call() throws Exception {
				return AreaLoader.loadCities();
			}
		});

		assertTrue(cities.size() > 1);
		// Every returned city is stored, so the table holds exactly as many rows as the list.
		assertEquals(cities.size(), CityModel.getList().size());
		// Seeded data: key "3" is expected to be Guangzhou with its region code, and "GD.GZ"
		// matches exactly one row.
		CityModel guangzhou = CityModel.getCityModel("3");
		assertEquals("广州", guangzhou.getNAME());
		assertEquals("440100", guangzhou.getADMINISTRATIVE_RAGION());
		assertEquals(1, CityModel.getListByCodeOrName("GD.GZ").size());

		// The first city of the returned list must come back as the current city from all three
		// readers.
		String first = cities.get(0).getAREA_ID();
		assertEquals(first, CityPreference.loadCity().getAREA_ID());
		assertEquals(first, AreaStore.getArea().getString("AREA_ID"));
		assertEquals(first, CityPreference.getCurrentCity().getAREA_ID());
	}

	@Test
	public void citiesAreKeptWhenTheAreaReplyIsNotAList() throws Exception {
		BackendHarness.onWorker(() -> AreaLoader.loadCities());
		int stored = CityModel.getList().size();
		// The reply is an object with only a message, so reading it as a list of areas fails with
		// a JSONException.
		server.route("GET", "/webservice/area/getArea", c -> c.json(new JSONObject().put("message", "busy")));
		try {
			BackendHarness.onWorker(() -> AreaLoader.loadCities());
			fail();
		} catch (JSONException expected) {
		} finally {
			new GatewayEndpoints().register(server); // the seeded area endpoint again
		}
		// The failed load must leave the stored row count as it was before.
		assertEquals(stored, CityModel.getList().size());
	}
}
