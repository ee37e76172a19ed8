package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.prinono.app.BackendHarness;
import com.quaviro.sled.StartedAppTest;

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
		android.view.View row = activity.adapter.getView(1, null, list);
		assertEquals("市民服务中心延长周末办事时间",
				((android.widget.TextView) row.findViewById(com.prinono.app.R.id.title_view)).getText().toString());
	}
}
