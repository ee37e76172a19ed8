/*
 * Starts JmtIndexNewsActivity against the test backend and reads its listView, displayList,
 * adapter and pullRefreshListView fields directly. Before asserting, each test waits through
 * NewsJobs.await for nine adapter rows: one banner row that holds a list, followed by eight news
 * rows. The second test also opens the main screen's news tab for a city. It then drags the list
 * upward to load the next page.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.prinono.app.BackendHarness;
import com.quaviro.sled.StartedAppTest;
import com.quaviro.sled.model.NewsModel;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older news screen (JmtIndexNewsActivity), started by its intent: the province's hot news
 * banner and the first page of news from the portal.
 */
public class IndexNewsJobTest extends StartedAppTest {

	@Before
	public void backend() throws Exception {
		// This runs before every test; the activity sends its requests to this backend as soon as
		// it is set up.
		BackendHarness.start();
	}

	@Test
	public void theScreenShowsTheHotBannerAndTheFirstPage() throws Exception {
		JmtIndexNewsActivity activity = Robolectric.buildActivity(JmtIndexNewsActivity.class).setup().get();
		final ListView list = activity.listView;
		assertTrue(NewsJobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9));
		// the banner of the three hot news, then a page of eight
		assertEquals(3, ((java.util.List<?>) activity.displayList.get(0)).size());
		assertTrue(activity.adapter.getView(0, null, list) != null);
		// Position 1 is the first plain news row, coming right after the banner at position 0.
		android.view.View row = activity.adapter.getView(1, null, list);
		assertEquals("市民服务中心延长周末办事时间",
				((android.widget.TextView) row.findViewById(com.prinono.app.R.id.title_view)).getText().toString());
	}

	@Test
	public void aPullUpAddsTheNextPageWithoutRepeatingNews() throws Exception {
		// The CODE extra picks the province whose news the screen loads.
		Intent province = new Intent(app, JmtIndexNewsActivity.class).putExtra("CODE", "GD");
		JmtIndexNewsActivity activity = Robolectric.buildActivity(JmtIndexNewsActivity.class, province).setup().get();
		final ListView list = activity.listView;
		assertTrue(NewsJobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9));
		// meanwhile the news tab caches the province's news
		JSONObject guangzhou = BackendHarness.start().store().first("areas", "NAME", "广州");
		final ListView tabNews = NewsJobs.openMain(guangzhou, guangzhou).findViewById(com.prinono.app.R.id.news_listview);
		assertTrue(NewsJobs.await(() -> tabNews.getAdapter() != null && tabNews.getAdapter().getCount() == 5));

		// Selecting the last row and waiting until the list can no longer scroll down puts it at
		// its end, where a pull-up drag starts a load.
		list.setSelection(list.getCount() - 1);
		assertTrue(NewsJobs.await(() -> !list.canScrollVertically(1)));
		// a finger pulling the list up from its end
		NewsJobs.drag(activity.pullRefreshListView, 400, 300, 100);
		assertTrue(activity.pullRefreshListView.isRefreshing());
		assertTrue(NewsJobs.await(() -> !activity.pullRefreshListView.isRefreshing()));
		// More than the first nine rows means a second page was added. The loop skips position 0,
		// which is the banner list, and checks that every remaining id appears only once; a
		// repeated id becomes the failure message.
		assertTrue(activity.displayList.size() > 9);
		Set<String> ids = new HashSet<String>();
		for (Object news : activity.displayList.subList(1, activity.displayList.size())) {
			assertTrue(((NewsModel) news).getId(), ids.add(((NewsModel) news).getId()));
		}
	}
}
