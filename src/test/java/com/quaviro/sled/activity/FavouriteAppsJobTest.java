/*
 * Drives the favourites screens with Robolectric and checks both the on-screen lists and the
 * backend store. Rows are read by asking the adapter for a fresh view at each position and taking
 * its title text, so the checks see what the adapter renders rather than views attached to the
 * list. In these tests a favourite is added or removed only by toggling a row's toggle button.
 * After each toggle the test polls with until until the server's favourites table and the list
 * agree. The add screen is built from the intent the favourites screen started, so the two
 * activities run in the order the app opens them.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prinono.app.AppsTestBase;
import com.prinono.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My favourites (from the me tab): signed in, an app added on the add screen shows in the list
 * and is removed from it again, on the server too; signed out, the list is the server's defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavouriteAppsJobTest extends AppsTestBase {

	/**
	 * Collects the title of every adapter row. titleId is passed in because the two screens use
	 * different title views in their rows. While the adapter is still null the loop does not run
	 * and the result is empty, so callers can poll before the data arrives without a null check.
	 */
	static List<String> names(ListView list, int titleId) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(titleId)).getText().toString());
		}
		return names;
	}

	/**
	 * Builds a new row view for the index and returns its toggle. The test relies on the adapter
	 * attaching the toggle's listener while it builds the row, so that setChecked on this view
	 * reaches the screen.
	 */
	static ToggleButton toggle(ListView list, int index) {
		return (ToggleButton) list.getAdapter().getView(index, null, list).findViewById(R.id.toggle);
	}

	/**
	 * True while the store holds at least one favourite for the seed user u1001. The first test
	 * checks this both after adding and after removing.
	 */
	static boolean serverHasFavourite() {
		return !server.store().where("favourites", "userId", "u1001").isEmpty();
	}

	@Test
	public void aFavouriteAddedShowsInMyFavouritesAndIsRemovedAgain() throws Exception {
		signIn();
		MyFavouriteActivity mine = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
		final ListView mineList = (ListView) mine.findViewById(R.id.ptr_list_view);
		mine.findViewById(R.id.add).performClick();
		Intent add = nextStarted();
		AddMyFavouriteAppActivity adding = Robolectric.buildActivity(AddMyFavouriteAppActivity.class, add).setup().get();
		final ListView all = (ListView) adding.findViewById(R.id.ptr_list_view);
		until(() -> names(all, R.id.text).contains("社保查询"));

		toggle(all, names(all, R.id.text).indexOf("社保查询")).setChecked(true);
		// Waiting on both conditions together means the favourites screen has reloaded after the
		// server write, not only that the write happened.
		until(() -> serverHasFavourite() && names(mineList, R.id.title_view).contains("社保查询"));
		assertEquals(1, mineList.getAdapter().getCount());

		// Unchecking the only row should remove it, so the wait needs the server row gone and the
		// list empty.
		toggle(mineList, 0).setChecked(false);
		until(() -> !serverHasFavourite() && mineList.getAdapter().getCount() == 0);
	}

	@Test
	public void signedOutTheFavouritesAreTheServersDefaults() throws Exception {
		// There is no signIn here, so the screen shows what the server returns for a signed-out
		// user. Waiting for exactly two titles keeps the checks below from running on a
		// half-loaded list.
		MyFavouriteActivity mine = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.ptr_list_view);
		until(() -> names(list, R.id.title_view).size() == 2);
		assertTrue(names(list, R.id.title_view).contains("社保查询"));
		assertTrue(names(list, R.id.title_view).contains("水费缴纳"));
	}
}
