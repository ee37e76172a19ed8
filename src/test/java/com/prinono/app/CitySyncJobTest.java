package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prinono.jmt.AreaStore;
import com.quaviro.BingoApplication;
import com.quaviro.sled.model.CityModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The cities job: AreaLoader fills the City table from the backend, and the first city becomes
 * the current one that CityPreference and AreaStore read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CitySyncJobTest {

	@BeforeClass
	public static void backend() throws Exception {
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
	public void citiesAreStoredAndTheFirstBecomesTheCurrentCity() throws Exception {
		List<CityModel> cities = BackendHarness.onWorker(new Callable<List<CityModel>>() {
			@Override
			public List<CityModel> call() throws Exception {
				return AreaLoader.loadCities();
			}
		});

		assertTrue(cities.size() > 1);
		assertEquals(cities.size(), CityModel.getList().size());
		CityModel guangzhou = CityModel.getCityModel("3");
		assertEquals("广州", guangzhou.getNAME());
		assertEquals("440100", guangzhou.getADMINISTRATIVE_RAGION());
		assertEquals(1, CityModel.getListByCodeOrName("GD.GZ").size());

		String first = cities.get(0).getAREA_ID();
		assertEquals(first, CityPreference.loadCity().getAREA_ID());
		assertEquals(first, AreaStore.getArea().getString("AREA_ID"));
		assertEquals(first, CityPreference.getCurrentCity().getAREA_ID());
	}
}
