/*
 * Exercises the ORM on a freshly opened database without an upgrade listener. CityModel rows are
 * saved, looked up, changed by save and by UpdateBuilder, searched and cleared. A save with a
 * preset key inserts under that key, and SelectQuery.count with groupBy counts groups rather than
 * rows.
 */
package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quaviro.sled.model.CityModel;
import com.quaviro.sled.model.UserCardModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrmRoundTripTest {

	@Before
	public void openDatabase() {
		SdkEntry.initialize(RuntimeEnvironment.getApplication(), "Jmt_Link", 1024, false, null);
	}

	@After
	public void closeDatabase() {
		SdkEntry.shutdown();
	}

	/**
	 * Builds an unsaved city with ICODE set to the lowercased name. getCityModel finds a city by
	 * the string form of its EXTEND.
	 */
	private static CityModel city(String name, int extend, int order) {
		CityModel city = new CityModel();
		city.setNAME(name);
		city.setICODE(name.toLowerCase());
		city.setEXTEND(extend);
		city.setORDER_NO(order);
		return city;
	}

	@Test
	public void modelIsSavedQueriedUpdatedAndDeleted() {
		CityModel guangzhou = city("Guangzhou", 20, 2);
		guangzhou.save();
		city("Shenzhen", 755, 1).save();

		// "20" matches Guangzhou's EXTEND of 20.
		CityModel found = CityModel.getCityModel("20");
		assertEquals("Guangzhou", found.getNAME());
		assertEquals(guangzhou.getMId(), found.getMId());

		found.setNAME("Canton");
		// Saving a loaded model updates its row, so the count stays at 2.
		found.save();
		assertEquals(2, CityModel.getList().size());
		assertEquals("Canton", CityModel.getCityModel("20").getNAME());
		// Shenzhen, with ORDER_NO 1, is expected first even though it was saved second.
		assertEquals("Shenzhen", CityModel.getList().get(0).getNAME());

		new UpdateBuilder(CityModel.class).set("NAME=?", "Foshan").where("EXTEND=?", 20).execute();
		// The partial name "Fosh" matches the renamed row, and a null search returns an empty
		// list.
		assertEquals(1, CityModel.getListByCodeOrName("Fosh").size());
		assertTrue(CityModel.getListByCodeOrName(null).isEmpty());

		CityModel.clear();
		assertNull(CityModel.getCityModel("20"));
		assertEquals(0, new SelectQuery().from(CityModel.class).count());
	}

	@Test
	public void savingWithTheKeyOfAMissingRowInsertsItUnderThatKey() {
		CityModel city = city("Zhuhai", 756, 3);
		// No row has mId 42, so save must insert under that key rather than update nothing.
		city.setMId(42L);
		city.save();
		assertEquals(Long.valueOf(42), CityModel.getCityModel("756").getMId());
	}

	@Test
	public void countWithGroupByCountsTheGroups() {
		for (String extId : new String[] { "a", "a", "b" }) {
			UserCardModel card = new UserCardModel();
			card.setExtId(extId);
			card.setValue("v");
			card.setTypeCode("SFZ");
			card.save();
		}
		// Three rows with extIds a, a and b form two groups, so the count is 2, not 3.
		assertEquals(2, new SelectQuery().from(UserCardModel.class).groupBy("extId").count());
	}
}
