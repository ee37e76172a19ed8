package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.jmt.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Cars: JmtBindCarDetailActivity fills the server's car template (plate, plate type with its
 * default, frame number), binds the car on the server (userInfo/bind), and JmtBindCarActivity
 * then lists its plate.
 */
public class CarBindJobTest extends AccountJobs {

	@Test
	public void aCarIsBoundOnTheServerAndListed() throws Exception {
		signIn();
		JmtBindCarDetailActivity detail = Robolectric.buildActivity(JmtBindCarDetailActivity.class).setup().get();
		ViewGroup fields = (ViewGroup) detail.findViewById(R.id.list_layout);
		until(() -> fields.getChildCount() == 3);
		((EditText) fields.getChildAt(0).findViewById(R.id.value_view)).setText("B12345");
		assertEquals("小型汽车", ((TextView) fields.getChildAt(1).findViewById(R.id.value_view)).getText().toString());
		((EditText) fields.getChildAt(2).findViewById(R.id.value_view)).setText("654321");
		detail.findViewById(R.id.ok_view).performClick();
		until(() -> detail.isFinishing());
		JSONArray cards = server.store().first("users", "userId", "u1001").getJSONArray("cards");
		assertEquals("B12345", cards.getJSONObject(cards.length() - 3).getString("value"));

		JmtBindCarActivity list = Robolectric.buildActivity(JmtBindCarActivity.class).setup().get();
		ListView cars = (ListView) list.findViewById(R.id.ptr_list_view);
		until(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 1);
		assertEquals("B12345", ((TextView) cars.getAdapter().getView(0, null, cars).findViewById(R.id.cph)).getText().toString());
	}
}
