package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.prinono.app.BackendHarness;
import com.prinono.app.R;
import com.prinono.app.SdkEntry;
import com.quaviro.sled.model.CityModel;
import com.quaviro.sled.model.NewsModel;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * The news list (JmtNewsListActivity): refreshed from the portal's normal news in pages of ten,
 * pulled up for the next page while the last one was full; back returns the city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsListJobTest {

	static BackendServer server;

	@Before
	public void app() throws Exception {
		NewsJobs.startApp();
		server = BackendHarness.start();
	}

	@After
	public void close() {
		SdkEntry.shutdown();
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The frame's load-more, as a pull up at the end of the list starts it. */
	private static void pullUp(PtrFrameLayout frame) throws Exception {
		Field handler = PtrFrameLayout.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((PtrLoadMoreHandler) handler.get(frame)).onLoadMoreBegin(frame);
	}

	@Test
	public void pullUpLoadsTheSecondPageAndAShortPageEndsPaging() throws Exception {
		int newsCount = server.store().table("news").length();
		JmtNewsListActivity activity = Robolectric.buildActivity(JmtNewsListActivity.class).setup().get();
		final ListView list = activity.findViewById(R.id.ptr_list_view);
		PtrFrameLayout frame = activity.findViewById(R.id.ptr_view_frame);

		assertTrue(NewsJobs.await(() -> rows(list) == 10));
		pullUp(frame);
		assertTrue(NewsJobs.await(() -> rows(list) == newsCount));
		// the first page stays cached for the next start
		assertEquals(10, NewsModel.getList("", "NORMAL_TOPIC_LIST", 20).size());

		// the second page was short: a later pull up asks for nothing more
		JSONArray news = server.store().table("news");
		for (int i = 0; i < 10; i++) {
			news.put(new JSONObject().put("id", "later" + i).put("cityid", "").put("title", "later").put("pub_time", "2026-01-01"));
		}
		try {
			pullUp(frame);
			NewsJobs.await(() -> !frame.isRefreshing());
			assertEquals(newsCount, rows(list));
		} finally {
			server.store().remove("news", "title", "later");
		}

		activity.findViewById(R.id.back_view).performClick();
		assertEquals(10, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
