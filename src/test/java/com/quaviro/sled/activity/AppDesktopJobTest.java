/*
 * Tests the business-apps screens against the app data served for AppsTestBase: the tab fragment
 * inside a bare BaseActivity, the more-apps activity, a redraw message, an area-change broadcast,
 * a pull without network and an area the server refuses. Views fill asynchronously, so each check
 * waits with the base class's until() on the desktop layout's child count, one child per app
 * group. chooseCity sets the area before a screen is built or a broadcast is sent.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.app.AppConstants;
import com.prinono.app.AppsTestBase;
import com.prinono.app.R;
import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.model.AppModelCach;
import com.quaviro.sled.model.CityModel;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The business tab: the app groups of the chosen area, as the server holds them, cached; a new
 * area reloads them. More apps (from the news tab) shows the same groups on its own screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDesktopJobTest extends AppsTestBase {

	/**
	 * Reads a row's text by view id; the row must hold a TextView under that id.
	 */
	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theBusinessTabListsTheServersCategoriesAndAppsForTheArea() throws Exception {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		JmtAppDesktopListFragment tab = new JmtAppDesktopListFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		// Runs the commit at once, so the fragment's views exist before findView is called.
		host.getSupportFragmentManager().executePendingTransactions();
		final LinearLayout desktop = (LinearLayout) tab.findView(R.id.desktop);

		// Two children means both groups of the default area have been drawn.
		until(() -> desktop.getChildCount() == 2);
		assertEquals("广州", ((TextView) tab.findView(R.id.area)).getText().toString());
		assertEquals("社保医疗", text(desktop.getChildAt(0), R.id.categoryName));
		assertEquals("交通出行", text(desktop.getChildAt(1), R.id.categoryName));
		ListView traffic = (ListView) desktop.getChildAt(1).findViewById(R.id.list);
		assertEquals(1, traffic.getAdapter().getCount());
		assertEquals("违章查询", text(traffic.getAdapter().getView(0, null, traffic), R.id.middle_title));
		// The apps are also cached in AppModelCach under the group key and area id, with one app
		// for this group.
		assertEquals(1, AppModelCach.getList("biz-traffic", "3fabf212-1598-11e5-925a-d00d8589df16").size());

		// the presenter's "draw the groups again" (90001) shows each app once
		final android.view.View drawn = desktop.getChildAt(1);
		// The message goes through the fragment's handler. Waiting for a new view at index 1 shows
		// the groups were rebuilt, and a count of 1 afterwards shows that no app was added twice.
		tab.messageHandler.sendEmptyMessage(90001);
		until(() -> desktop.getChildCount() == 2 && desktop.getChildAt(1) != drawn);
		traffic = (ListView) desktop.getChildAt(1).findViewById(R.id.list);
		assertEquals(1, traffic.getAdapter().getCount());

		// a city picked in the city list: the tab reloads for that area
		chooseCity("3fabf3d5-1598-11e5-925a-d00d8589df16", "深圳");
		CityModel city = new CityModel();
		city.setAREA_ID("3fabf3d5-1598-11e5-925a-d00d8589df16");
		city.setNAME("深圳");
		// The city object travels as the extra, as the city list sends it; the new area has one
		// group, so the wait is for a single child.
		host.sendBroadcast(new Intent(AppConstants.changeAreaAction).putExtra("AREA_FLAG", city));
		until(() -> desktop.getChildCount() == 1);
		assertEquals("深圳", ((TextView) tab.findView(R.id.area)).getText().toString());
		assertEquals("社保医疗", text(desktop.getChildAt(0), R.id.categoryName));
	}

	@Test
	public void moreAppsListsTheSameGroupsOnItsOwnScreen() throws Exception {
		JmtMoreAppActivity more = Robolectric.buildActivity(JmtMoreAppActivity.class).setup().get();
		final LinearLayout desktop = (LinearLayout) more.findViewById(R.id.desktop);
		until(() -> desktop.getChildCount() == 2);
		assertEquals("交通出行", text(desktop.getChildAt(1), R.id.categoryName));

		// a pull without a network says so and closes
		PtrFrameLayout frame = (PtrFrameLayout) more.findViewById(R.id.ptr_view_frame);
		ConnectivityManager net = (ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network the pull finds no connection; the original info is restored in
		// finally so later tests still see a network.
		shadowOf(net).setActiveNetworkInfo(null);
		try {
			frame.autoRefresh();
			// Passes once the refresh header closes; if it never closes, the wait fails.
			until(() -> !frame.isRefreshing());
		} finally {
			shadowOf(net).setActiveNetworkInfo(online);
		}
	}

	@Test
	public void moreAppsClosesItsLoadingViewWhenTheServerRefusesTheArea() throws Exception {
		// The server refuses an empty area id, and the loading view must still end up GONE.
		chooseCity("", "广州");
		JmtMoreAppActivity more = Robolectric.buildActivity(JmtMoreAppActivity.class).setup().get();
		until(() -> more.findViewById(R.id.loading).getVisibility() == View.GONE);
	}
}
