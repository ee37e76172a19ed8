package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.app.AppsTestBase;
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
		until(() -> pager.getChildCount() > 0);
		final ListView hot = ((AppListView) pager.getChildAt(0)).getActualListView();
		until(() -> names(hot).size() == 4);
		assertEquals("违章查询", names(hot).get(0)); // most downloaded first

		Intent details = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("appId", "a1");
		final AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, details).setup().get();
		until(() -> detail.commentListView.getAdapter() != null && detail.commentListView.getAdapter().getCount() == 2);
		assertEquals("社保查询", ((TextView) detail.findViewById(R.id.name_view)).getText().toString());
	}
}
