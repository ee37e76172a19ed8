/*
 * Tests the city list screen under Robolectric. NewsJobs.startApp runs before each test, and the
 * SDK is shut down after each one. open builds the activity with an optional KEY extra. pick and
 * hasRow search the list adapter's CityModel rows by name. Each test waits with NewsJobs.await for
 * the server's rows, clicks one and checks the cached city, the last broadcast, the result code
 * and whether the screen is finishing.
 */
package com.brivono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.prinono.app.AppConstants;
import com.prinono.app.BackendHarness;
import com.prinono.app.CityPreference;
import com.prinono.app.R;
import com.prinono.app.SdkEntry;
import com.quaviro.sled.activity.NewsJobs;
import com.quaviro.sled.model.CityModel;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The city list (JmtCityListActivity): the server's cities under the located one; a pick is saved
 * and broadcast as the area change; from the news, the province row sends the province change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityPickJobTest {

	@Before
	public void app() throws Exception {
		NewsJobs.startApp();
	}

	@After
	public void close() {
		SdkEntry.shutdown();
	}

	/**
	 * A null key leaves out the KEY extra, giving the plain mode; "NEWS" gives the mode that lists
	 * the province row.
	 */
	private static JmtCityListActivity open(String key) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JmtCityListActivity.class);
		if (key != null) {
			intent.putExtra("KEY", key);
		}
		return Robolectric.buildActivity(JmtCityListActivity.class, intent).setup().get();
	}

	/** The row whose city has that name, clicked. */
	private static void pick(ListView list, String name) {
		// The row view is built through the adapter and clicked directly, so it need not be laid
		// out on screen; the first row with a matching name is used, and no match fails the test.
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(((CityModel) adapter.getItem(i)).getNAME())) {
				adapter.getView(i, null, list).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static boolean hasRow(ListView list, String name) {
		Adapter adapter = list.getAdapter();
		// The adapter null check lets hasRow be polled before the list has its adapter, returning
		// false instead of throwing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (name.equals(((CityModel) adapter.getItem(i)).getNAME())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aPickedCityIsSavedAndBroadcast() throws Exception {
		JmtCityListActivity activity = open(null);
		final ListView list = activity.findViewById(R.id.cityList);
		assertTrue(NewsJobs.await(() -> hasRow(list, "深圳")));
		// Without a KEY the province row must be absent even after the city rows have loaded.
		assertFalse(hasRow(list, "广东"));

		pick(list, "深圳");
		assertEquals("深圳", CityPreference.loadCachedCity().getNAME());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last recorded broadcast is taken to be the one the click sent.
		Intent change = sent.get(sent.size() - 1);
		assertEquals(AppConstants.changeAreaAction, change.getAction());
		assertEquals("深圳", ((CityModel) change.getSerializableExtra("AREA_FLAG")).getNAME());
		// Result code 10 together with isFinishing shows the pick closed the screen with its
		// result.
		assertEquals(10, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fromTheNewsTheProvinceRowSendsTheProvinceChange() throws Exception {
		JmtCityListActivity activity = open("NEWS");
		final ListView list = activity.findViewById(R.id.cityList);
		assertTrue(NewsJobs.await(() -> hasRow(list, "广东")));

		pick(list, "广东");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(AppConstants.changeAreaGdAction, sent.get(sent.size() - 1).getAction());
		// The news mode expects result code 5 rather than the 10 of the plain pick.
		assertEquals(5, shadowOf(activity).getResultCode());
	}
}
