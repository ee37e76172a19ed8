/*
 * Runs the interaction tab inside MainActivity, and its "more" screens, against the test backend
 * and checks the intent each tap starts. The tab fragment is taken from TabActivity's private
 * fragmentMap by reflection, keyed by the fragment's class name, so the test can call its
 * findView. Result pages open in the web container class, named by string, with the page address
 * in the startUrl extra built from ApiClient.nywIntfUrl. The second test adds an app row to the
 * backend store only for its own run and removes it in finally, so later tests see the seed
 * unchanged.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.app.ApiClient;
import com.prinono.app.BackendHarness;
import com.prinono.app.CityPreference;
import com.prinono.app.R;
import com.quaviro.sled.StartedAppTest;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

/**
 * The interaction tab (JmtInteractionConsultFragment, MainActivity's fourth tab): the answered
 * consult questions of the consult site; a question, or a searched number, opens its result page
 * in the web container; "more" pages through them.
 */
public class InteractionTabJobTest extends StartedAppTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Started once for the whole class; both tests read and change its store.
		BackendHarness.start();
	}

	@Test
	public void theTabListsTheForumAndOpensResultPages() throws Exception {
		// Signs in the same way as the message centre test does.
		MessageCenterJobTest.signIn();
		// the city the user is in, as the city list keeps it
		JSONObject city = new JSONObject().put("AREA_ID", "3fabf212-1598-11e5-925a-d00d8589df16").put("NAME", "广州");
		CityPreference.saveCityJson(city);
		CityPreference.saveCachedCityJson(city);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.selectTabByClass(JmtInteractionConsultFragment.class);
		// fragmentMap is private in TabActivity, so it is read by reflection.
		java.lang.reflect.Field tabs = com.quaviro.activity.TabActivity.class.getDeclaredField("fragmentMap");
		tabs.setAccessible(true);
		JmtInteractionConsultFragment tab = (JmtInteractionConsultFragment) ((java.util.Map<?, ?>) tabs.get(main))
				.get(JmtInteractionConsultFragment.class.getName());
		ListView forum = (ListView) tab.findView(R.id.interactionListView);
		// Waits until both seeded questions are listed.
		assertTrue(NewsJobs.await(() -> forum.getAdapter() != null && forum.getAdapter().getCount() == 2));
		TextView first = (TextView) forum.getAdapter().getView(0, null, forum).findViewById(R.id.attrTitle);
		assertEquals("公积金如何提取？", first.getText().toString());

		// Each question's id is appended to this prefix; the first row's id is q1.
		String results = ApiClient.nywIntfUrl + "/intf/result_details.jsp?id=";
		forum.getAdapter().getView(0, null, forum).performClick();
		// The row's intent is read from the application's shadow, while the one for the "more"
		// screen below is read from the activity's.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("bingo.touch.link.BingoTouchActivity", opened.getComponent().getClassName());
		assertEquals(results + "q1", opened.getStringExtra("startUrl"));

		((EditText) tab.findView(R.id.interactionSearchTxt)).setText("q2");
		// The search uses the typed text as the id, so typing q2 gives the same prefix followed by
		// q2.
		tab.findView(R.id.interactionSearch).performClick();
		assertEquals(results + "q2", shadowOf(app).getNextStartedActivity().getStringExtra("startUrl"));

		// "more" lists the forum in pages of 15
		tab.findView(R.id.interactionMore).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(JmtConsultMoreActivity.class.getName(), more.getComponent().getClassName());
		JmtConsultMoreActivity page = Robolectric.buildActivity(JmtConsultMoreActivity.class, more).setup().get();
		ListView all = page.findViewById(R.id.ptr_list_view);
		// The "more" screen lists the same two questions, because the seed holds fewer than one
		// page of 15.
		assertTrue(NewsJobs.await(() -> all.getAdapter().getCount() == 2));
	}

	@Test
	public void anAppOnTheMoreInteractionScreenOpensWhenTapped() throws Exception {
		MessageCenterJobTest.signIn();
		CityPreference.saveCityJson(new JSONObject().put("AREA_ID", "3fabf212-1598-11e5-925a-d00d8589df16").put("NAME", "广州"));
		// a web app in the interaction category, which the seed leaves empty
		Store store = BackendHarness.start().store();
		// The appUrl keeps {base} as a placeholder; the assertion below expects it to be replaced
		// by BackendHarness.base().
		store.table("apps").put(new JSONObject().put("appId", "i1").put("appCode", "zwhd").put("appName", "政务互动")
				.put("appCategoryId", JmtInteractionMoreActivity.CATEGORY).put("appType", 3)
				.put("appUrl", "{base}/webservice/page/water.html").put("isLimitProperty", "0").put("isGroup", 0));
		try {
			Intent intent = new Intent(app, JmtInteractionMoreActivity.class);
			JmtInteractionMoreActivity more = Robolectric.buildActivity(JmtInteractionMoreActivity.class, intent).setup().get();
			GridView grid = ((PullToRefreshGridView) more.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
			assertTrue(NewsJobs.await(() -> grid.getAdapter().getCount() == 1));
			grid.getAdapter().getView(0, null, grid).performClick();
			Intent[] opened = new Intent[1];
			// The one-element array holds the intent found inside the lambda, since a lambda
			// cannot assign to a local variable. Polling allows the tap to start its activity
			// later.
			assertTrue(NewsJobs.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null));
			assertEquals("bingo.touch.link.BingoTouchActivity", opened[0].getComponent().getClassName());
			assertEquals(BackendHarness.base() + "/webservice/page/water.html", opened[0].getStringExtra("startUrl"));
		} finally {
			// Removing the row in finally keeps the apps table as seeded, even when an assertion
			// above fails.
			store.remove("apps", "appId", "i1");
		}
	}
}
