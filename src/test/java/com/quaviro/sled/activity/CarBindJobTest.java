/*
 * Runs the car binding flow through three screens. The detail screen loads a three-field template;
 * the plate-type field opens the dictionary screen, whose choice is fed back with receiveResult;
 * and submitting appends the car's fields to the seed user's cards in the backend store. The list
 * screen is then opened three times and must show one car each time, and opening that car shows
 * three fields again. The three appended cards are removed at the end so other tests see the
 * seeded list.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.jmt.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Cars: JmtBindCarDetailActivity fills the server's car template (plate type with its default,
 * picked from the CAR_TYPE dictionary, plate, frame number), binds the car on the server
 * (userInfo/bind), and JmtBindCarActivity then lists its plate from the cache, however often it is
 * opened, and the car shows each field once.
 */
public class CarBindJobTest extends AccountJobs {

	@Test
	public void aCarIsBoundOnTheServerAndListed() throws Exception {
		signIn();
		JmtBindCarDetailActivity detail = Robolectric.buildActivity(JmtBindCarDetailActivity.class).setup().get();
		ViewGroup fields = (ViewGroup) detail.findViewById(R.id.list_layout);
		// The three children are the template's fields in order: plate type, plate and frame
		// number.
		until(() -> fields.getChildCount() == 3);
		TextView plateType = (TextView) fields.getChildAt(0).findViewById(R.id.value_view);
		assertEquals("小型汽车", plateType.getText().toString());
		plateType.performClick();
		// The click starts the dictionary for a result, and its intent is used to build that
		// screen.
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		JmtCommonDictionaryActivity dict = Robolectric.buildActivity(JmtCommonDictionaryActivity.class, pick).setup().get();
		ListView types = (ListView) dict.findViewById(R.id.dicList);
		until(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
		types.getAdapter().getView(0, null, types).performClick();
		// The dictionary's result code and intent are handed to the detail screen explicitly, so
		// that activity's result handling runs; the first dictionary row replaces the default
		// type.
		shadowOf(detail).receiveResult(pick, shadowOf(dict).getResultCode(), shadowOf(dict).getResultIntent());
		assertEquals("大型汽车", plateType.getText().toString());
		((EditText) fields.getChildAt(1).findViewById(R.id.value_view)).setText("A54321");
		((EditText) fields.getChildAt(2).findViewById(R.id.value_view)).setText("654321");
		detail.findViewById(R.id.ok_view).performClick();
		// The detail screen finishes once the bind has gone through.
		until(() -> detail.isFinishing());
		JSONArray cards = server.store().first("users", "userId", "u1001").getJSONArray("cards");
		// The new cards are the last three entries in field order, so type and plate sit third and
		// second from the end.
		JSONObject type = cards.getJSONObject(cards.length() - 3), plate = cards.getJSONObject(cards.length() - 2);
		assertEquals("clcpzl", type.getString("CODE"));
		assertEquals("01", type.getString("value"));
		assertEquals("A54321", plate.getString("value"));

		JmtBindCarActivity list = null;
		// Three visits check that reopening the list does not show the car more than once.
		for (int visit = 0; visit < 3; visit++) {
			list = Robolectric.buildActivity(JmtBindCarActivity.class).setup().get();
			ListView cars = (ListView) list.findViewById(R.id.ptr_list_view);
			until(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 1);
			assertEquals("A54321", ((TextView) cars.getAdapter().getView(0, null, cars).findViewById(R.id.cph)).getText().toString());
		}
		ListView cars = (ListView) list.findViewById(R.id.ptr_list_view);
		cars.getAdapter().getView(0, null, cars).findViewById(R.id.item_view).performClick();
		// Built from the intent the row click started, so the detail screen opens for that car.
		JmtBindCarDetailActivity car = Robolectric.buildActivity(JmtBindCarDetailActivity.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(3, ((ViewGroup) car.findViewById(R.id.list_layout)).getChildCount());
		for (int field = 0; field < 3; field++) {
			cards.remove(cards.length() - 1); // later tests start from the seeded cards
		}
	}
}
