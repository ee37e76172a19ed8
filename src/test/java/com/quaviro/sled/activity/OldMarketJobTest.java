/*
 * Checks the older market screens, using the signIn and until helpers of AppsTestBase. It covers
 * the market's hot page, an app's details page with its comments, and the desktop and guide
 * fragments hosted in a bare BaseActivity. Each test builds its screen with Robolectric, polls
 * with until while loads run, and reads values by building row views from the adapters.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prinono.app.AppsTestBase;
import com.quaviro.activity.BaseActivity;
import com.prinono.jmt.R;
import com.quaviro.sled.view.AppListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older market, started by its intents: the hot page lists the server's apps, most downloaded
 * first; an app's
 * details page shows it with its comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldMarketJobTest extends AppsTestBase {

	/**
	 * Builds each row's view from the adapter and collects its name_view text. Rows without that
	 * view are skipped, and a list with no adapter yet gives an empty result, so until can poll it
	 * early.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_view);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	@Test
	public void theHotPageListsTheAppsAndTheDetailsShowOneWithItsComments() throws Exception {
		signIn();
		AppMarketActivity market = Robolectric.buildActivity(AppMarketActivity.class).setup().get();
		final ViewPager pager = (ViewPager) market.findViewById(R.id.list_viewpager);
		// The pager gets its first page only after the market loads, so a child is awaited before
		// the cast to AppListView.
		until(() -> pager.getChildCount() > 0);
		final ListView hot = ((AppListView) pager.getChildAt(0)).getActualListView();
		// Four apps are expected, and the order is by download count.
		until(() -> names(hot).size() == 4);
		assertEquals("违章查询", names(hot).get(0)); // most downloaded first

		// The details page is started with its own intent naming app a1, apart from the market
		// screen.
		Intent details = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("appId", "a1");
		final AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, details).setup().get();
		// The comment list's adapter can be null until the load finishes, so it is checked before
		// its count.
		until(() -> detail.commentListView.getAdapter() != null && detail.commentListView.getAdapter().getCount() == 2);
		assertEquals("社保查询", ((TextView) detail.findViewById(R.id.name_view)).getText().toString());
	}

	@Test
	public void theOlderAppDesktopShowsTheBusinessCategories() throws Exception {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		JmtAppDesktopFragment desktop = new JmtAppDesktopFragment();
		// The bare BaseActivity hosts the fragment in android.R.id.content.
		// executePendingTransactions runs the commit at once, so the fragment's views exist for
		// findViewById.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, desktop).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final GridView grid = ((PullToRefreshGridView) desktop.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// The grid is expected to hold two categories once the load finishes.
		until(() -> grid.getAdapter().getCount() == 2);
		TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.title);
		assertEquals("社保医疗", first.getText().toString());
		assertEquals("广州", ((TextView) desktop.findViewById(R.id.area)).getText().toString());
	}

	@Test
	public void theGuideListsTheGuideGroupsOfTheArea() throws Exception {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		JmtAppGuideListFragment guide = new JmtAppGuideListFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final LinearLayout groups = (LinearLayout) guide.findViewById(R.id.desktop);
		// Exactly one guide group is expected for the area, and its list holds two apps.
		until(() -> groups.getChildCount() == 1);
		assertEquals("民政户籍", ((TextView) groups.getChildAt(0).findViewById(R.id.categoryName)).getText().toString());
		ListView apps = (ListView) groups.getChildAt(0).findViewById(R.id.list);
		assertEquals(2, apps.getAdapter().getCount());
	}
}
