/*
 * Exercises the news tab inside MainActivity against the local backend, which is fetched again
 * before each test. Each test opens MainActivity through NewsJobs.openMain with a located and a
 * chosen city taken from the server's areas table. It then polls with NewsJobs.await until the
 * news list, app grid, hot-news loop and topic frame reach the expected counts or kinds. Tests
 * that change the server's news, hot apps or topic template edit the shared store objects in place
 * and put them back in finally blocks, so later tests see the seeded data again.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivono.activity.JmtCityListActivity;
import com.prinono.app.BackendHarness;
import com.prinono.app.CityPreference;
import com.prinono.app.R;
import com.prinono.app.ResourceIds2;
import com.quaviro.sled.StartedAppTest;
import com.quaviro.sled.view.CommonSlideShowView;
import com.quaviro.sled.view.TemplatePictureBtnLayout;
import com.quaviro.sled.view.TemplateSpecialBtnLayout;
import com.quaviro.sled.view.loopview.AdLoopView;

import java.io.File;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The news tab (JmtNewsFragment) as MainActivity opens it: the cached parts first, then the topic,
 * hot apps, hot news and news of the province from the server; the pull-down reloads every part, and
 * without a network only says so and closes;
 * the city-change prompt moves the tab to the located city with its weather.
 */
public class NewsTabJobTest extends StartedAppTest {

	/**
	 * Reassigned before each test by backend().
	 */
	static BackendServer server;

	@Before
	public void backend() throws Exception {
		// after the application's start, which the harness re-points at the replacement server
		server = BackendHarness.start();
	}

	/**
	 * Returns the first areas row whose NAME equals the given name; openMain saves that whole row
	 * as a city.
	 */
	static JSONObject city(String name) {
		return server.store().first("areas", "NAME", name);
	}

	/**
	 * The row's view is built fresh through the adapter with no convertView, so it shows the
	 * adapter's data whether or not the row is on screen.
	 */
	static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title_view)).getText().toString();
	}

	/**
	 * A loop view that has no data yet counts as zero, so await can poll it before the load
	 * finishes.
	 */
	static int hotNews(AdLoopView loop) {
		return loop.getLoopData() == null ? 0 : loop.getLoopData().newsList.size();
	}

	/** A finger pulling the page down from its top. */
	static void pullDown(View frame) {
		// Drags from y 100 through 300 to 700, 50 ms per step: a 600 px pull downward from near
		// the top, which the tests rely on to start a refresh.
		NewsJobs.drag(frame, 100, 300, 700);
	}

	@Test
	public void theNewsTabShowsTheServersTopicHotAppsAndNews() throws Exception {
		MainActivity main = NewsJobs.openMain(city("广州"), city("广州"));
		final ListView news = main.findViewById(R.id.news_listview);
		final GridView apps = main.findViewById(R.id.hotapplication_gridView);
		final AdLoopView hot = main.findViewById(R.id.hot_news_loopView);
		final FrameLayout topic = main.findViewById(R.id.template);

		// The four parts load on their own, so one await holds until every count is reached: 5
		// news rows, 8 app cells, 3 hot news and one topic view.
		assertTrue(NewsJobs.await(() -> news.getAdapter().getCount() == 5 && apps.getAdapter().getCount() == 8
				&& hotNews(hot) == 3 && topic.getChildCount() == 1));
		assertTrue(topic.getChildAt(0) instanceof CommonSlideShowView);
		assertEquals("市民服务中心延长周末办事时间", title(news, 0));
		assertEquals("广东", ((TextView) main.findViewById(R.id.province_text_view)).getText().toString());

		// the city button opens the city list from the news
		main.findViewById(R.id.city_layout).performClick();
		Intent cities = shadowOf(main).getNextStartedActivity();
		assertEquals(JmtCityListActivity.class.getName(), cities.getComponent().getClassName());
		// The KEY extra tells the city list which screen asked for it.
		assertEquals("NEWS", cities.getStringExtra("KEY"));

		// the eighth cell, "more", switches to the business tab
		apps.getAdapter().getView(7, null, apps).findViewById(R.id.item_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pager item 1 is the business tab.
		assertEquals(1, ((ViewPager) main.findViewById(android.R.id.tabcontent)).getCurrentItem());
	}

	@Test
	public void theCacheShowsFirstAndAPullDownReloadsEveryPartWithTheTopicsKind() throws Exception {
		// A first start loads and caches the five news, so the next start has them stored.
		final ListView first = NewsJobs.openMain(city("广州"), city("广州")).findViewById(R.id.news_listview);
		assertTrue(NewsJobs.await(() -> first.getAdapter().getCount() == 5));

		JSONObject added = new JSONObject().put("id", "n99").put("cityid", "").put("title", "新增资讯").put("pub_time", "2026-12-31");
		// This row is added on the server only after the cache is filled, so its title at the top
		// shows a fresh server answer rather than the cache.
		server.store().table("news").put(added);
		// topic is the live store object, so the later puts change what the server returns on the
		// next pull.
		JSONObject topic = server.store().object("topic").getJSONObject("topic");
		try {
			// a new start: the stored news show before the delayed refresh asks the server
			MainActivity main = NewsJobs.openMain(city("广州"), city("广州"));
			final ListView news = main.findViewById(R.id.news_listview);
			// The loop uses idle, not idleFor, so the clock does not advance and the delayed
			// refresh cannot run. Rows seen here therefore come from the cache. The wait is
			// bounded at 100 tries of 20 ms.
			for (int i = 0; i < 100 && news.getAdapter().getCount() < 5; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertEquals("市民服务中心延长周末办事时间", title(news, 0));
			// Once the delayed refresh runs, the added news is the newest and takes row 0.
			assertTrue(NewsJobs.await(() -> title(news, 0).equals("新增资讯")));

			final FrameLayout template = main.findViewById(R.id.template);
			final View frame = main.findViewById(R.id.ptr_view_frame);
			// a pull without a network says so and closes, so the next pull reloads
			ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Kept so the network can be restored after the offline pull.
			NetworkInfo online = net.getActiveNetworkInfo();
			// A null active network is how the test takes the device offline.
			shadowOf(net).setActiveNetworkInfo(null);
			pullDown(frame);
			assertTrue(NewsJobs.await(() -> "当前网络不可用，请检查你的网络设置。".equals(ShadowToast.getTextOfLatestToast())));
			shadowOf(net).setActiveNetworkInfo(online);
			// After each template change, the next pull must replace the topic view with the
			// matching layout class.
			topic.put("template", "SPECIAL_BTN_LAYOUT");
			pullDown(frame);
			assertTrue(NewsJobs.await(() -> template.getChildAt(0) instanceof TemplateSpecialBtnLayout));
			topic.put("template", "PICTURE_BTN_LAYOUT");
			pullDown(frame);
			assertTrue(NewsJobs.await(() -> template.getChildAt(0) instanceof TemplatePictureBtnLayout));

			// the zipped web app: its page opens once the zip is unpacked
			topic.put("template", "ZIP");
			// The zip's path is set on the template info so the tab fetches it from the backend.
			server.store().object("topic").getJSONObject("template").getJSONObject("templateInfo").put("downloadUrl", "apps/sbcx.zip");
			pullDown(frame);
			final CordovaWebView web = main.findViewById(R.id.tutorialView);
			assertTrue(NewsJobs.await(() -> shadowOf(web).getLastLoadedUrl() != null));
			String page = shadowOf(web).getLastLoadedUrl();
			// The loaded URL must end in index.html and its path must be an existing file on disk,
			// which shows the zip was unpacked.
			assertTrue(page, page.endsWith("index.html") && new File(Uri.parse(page).getPath()).isFile());
		} finally {
			// Restores the store for later tests: the added news is removed and the template goes
			// back to CAROUSEL_LAYOUT.
			server.store().remove("news", "id", "n99");
			topic.put("template", "CAROUSEL_LAYOUT");
		}
	}

	@Test
	public void aLocatedCityOtherThanTheChosenIsOfferedAndTheTabShowsItsNewsAndWeather() throws Exception {
		// The located city differs from the chosen one, and that difference is what the prompt
		// offers to change.
		MainActivity main = NewsJobs.openMain(city("深圳"), city("广州"));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// Accepting the prompt saves the located city as the chosen one, as the next assert
		// checks.
		prompt.findViewById(ResourceIds2.IdRes.yes).performClick();
		assertFalse(prompt.isShowing());
		assertEquals("深圳", CityPreference.loadCachedCity().getNAME());

		final TextView weather = main.findViewById(R.id.temperatureStatus);
		final ListView news = main.findViewById(R.id.news_listview);
		// The weather loads after the switch, so the status text is polled first and the
		// temperature is read once it has arrived.
		assertTrue(NewsJobs.await(() -> "晴".equals(weather.getText().toString())));
		assertEquals("28℃", ((TextView) main.findViewById(R.id.temperature)).getText().toString());
		assertEquals("深圳", ((TextView) main.findViewById(R.id.province_text_view)).getText().toString());
		// 深圳's EXTEND is 4: its news are the province's, without 广州's (3)
		assertTrue(NewsJobs.await(() -> news.getAdapter().getCount() == 5 && title(news, 0).equals("全省推行电子证照")));
	}

	@Test
	public void anEmptyAnswerShowsTheTipsOfAppsAndNews() throws Exception {
		// Both server tables are emptied in place, with JSON text snapshots kept so the finally
		// block can restore the same rows.
		org.json.JSONArray apps = server.store().table("hotApps"), news = server.store().table("news");
		String appsSeed = apps.toString(), newsSeed = news.toString();
		// Items are removed from the end so lower indexes stay valid while the array shrinks.
		for (int i = apps.length() - 1; i >= 0; i--) {
			apps.remove(i);
		}
		for (int i = news.length() - 1; i >= 0; i--) {
			news.remove(i);
		}
		try {
			MainActivity main = NewsJobs.openMain(city("广州"), city("广州"));
			final View appsTip = main.findViewById(R.id.tip), newsTip = main.findViewById(R.id.new_tip);
			final FrameLayout topic = main.findViewById(R.id.template);
			// Waits until the topic has loaded, the news tip is shown and the loading layout is
			// hidden, so the empty answers have been handled before the app tip is checked.
			assertTrue(NewsJobs.await(() -> topic.getChildCount() == 1 && newsTip.getVisibility() == View.VISIBLE
					&& main.findViewById(R.id.load_layout).getVisibility() == View.GONE));
			assertEquals(View.VISIBLE, appsTip.getVisibility());
			assertEquals(View.GONE, main.findViewById(R.id.hotapplication_gridView).getVisibility());
		} finally {
			// The snapshots are re-parsed and appended to the same arrays the server holds, since
			// those are the objects later tests read.
			org.json.JSONArray a = new org.json.JSONArray(appsSeed), n = new org.json.JSONArray(newsSeed);
			for (int i = 0; i < a.length(); i++) {
				apps.put(a.get(i));
			}
			for (int i = 0; i < n.length(); i++) {
				news.put(n.get(i));
			}
		}
	}
}
