/*
 * Opens MainActivity for Guangzhou, selects the Wo+ tab and finds its list by adapter type among
 * the tab content's children. It waits for three rows: a carousel followed by two category rows.
 * It then checks the category titles and grid sizes, and that tapping the first life app starts an
 * activity whose URI names n5.html.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.app.AppGridAdapter;
import com.prinono.app.BackendHarness;
import com.prinono.app.R;
import com.quaviro.sled.StartedAppTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * The Wo+ tab (WoPlusNewFragment) as MainActivity shows it: the app categories of its config key
 * in the chosen city, a carousel and 3/4-column grids; a tapped app opens.
 */
public class WoPlusTabJobTest extends StartedAppTest {

	static BackendServer server;

	@Before
	public void backend() throws Exception {
		server = BackendHarness.start();
	}

	/**
	 * Returns the first ptr_list_view under tabcontent whose adapter is an AppGridAdapter. It
	 * returns null until the tab's view exists, which is why callers poll it.
	 */
	static ListView woPlusList(MainActivity main) {
		ViewGroup pager = main.findViewById(android.R.id.tabcontent);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = pager.getChildAt(i).findViewById(R.id.ptr_list_view);
			if (list != null && list.getAdapter() instanceof AppGridAdapter) {
				return list;
			}
		}
		return null;
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.body_view_title)).getText().toString();
	}

	@Test
	public void theWoPlusTabShowsTheCategoriesOfItsKeyAndATapOpensTheApp() throws Exception {
		JSONObject guangzhou = server.store().first("areas", "NAME", "广州");
		// The same city is passed for both arguments.
		MainActivity main = NewsJobs.openMain(guangzhou, guangzhou);
		main.selectTabByClass(WoPlusNewFragment.class);
		// Row 0 is the carousel and rows 1 and 2 are the two categories, which is why three rows
		// are required.
		assertTrue(NewsJobs.await(() -> woPlusList(main) != null && woPlusList(main).getAdapter().getCount() == 3));
		ListView list = woPlusList(main);

		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.view_pager) != null);
		View life = list.getAdapter().getView(1, null, list);
		View service = list.getAdapter().getView(2, null, list);
		assertEquals("沃+生活", title(life));
		assertEquals("沃+服务", title(service));
		ViewGroup lifeGrid = life.findViewById(R.id.body_view_layout);
		// The life grid has 3 children and the service grid has 4.
		assertEquals(3, lifeGrid.getChildCount());
		assertEquals(4, ((ViewGroup) service.findViewById(R.id.body_view_layout)).getChildCount());

		lifeGrid.getChildAt(0).performClick();
		// Idling the looper runs work the click posted; the started activity is then read from the
		// application's shadow.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The URI string is the failure message, so a wrong target shows what opened.
		assertTrue(opened.toUri(0), opened.toUri(0).contains("n5.html"));
	}
}
