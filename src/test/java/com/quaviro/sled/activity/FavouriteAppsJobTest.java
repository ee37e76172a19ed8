package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prinono.app.AppListener;
import com.prinono.app.AppPresenter;
import com.prinono.app.AppsTestBase;
import com.prinono.app.R;
import com.quaviro.sled.model.AppModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My favourites: signed out, the favourites are the server's default list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavouriteAppsJobTest extends AppsTestBase {

	static View row(ListView list, String name, int titleId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(titleId)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	static boolean serverHasFavourite() {
		return !server.store().where("favourites", "userId", "u1001").isEmpty();
	}

	@Test
	public void signedOutTheFavouritesAreTheServersDefaults() throws Exception {
		final List<AppModel> apps = new ArrayList<AppModel>();
		final boolean[] done = new boolean[1];
		AppListener presenter = new AppPresenter(Robolectric.buildActivity(android.app.Activity.class).get(),
				new android.os.Handler(android.os.Looper.getMainLooper()) {
					@Override
					public void handleMessage(android.os.Message msg) {
						done[0] |= msg.what == 1003;
					}
				});
		presenter.deliverFavouriteApps(true, apps);
		until(() -> done[0]);
		List<String> names = new ArrayList<String>();
		for (AppModel app : apps) {
			names.add(app.getAppName());
		}
		assertEquals(2, names.size());
		assertTrue(names.contains("社保查询"));
		assertTrue(names.contains("水费缴纳"));
		assertFalse(names.contains("违章查询"));
	}
}
