/*
 * Tests the card screens for the seed user. CardTypeLoader2 runs on a worker thread to load the
 * card types; the list screen, opened with ALREADY_BING_CARD, shows the one bound type; and the
 * detail screen for code SFZ shows the stored number, changes it and binds it again. The server
 * record is then checked to still hold one card with its extId kept.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinono.app.BackendHarness;
import com.prinono.app.CardTypeLoader2;
import com.prinono.jmt.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Cards: CardInfoActivity lists the card types the signed-in user has bound (types as the start
 * loads them); CardModelDetailActivity edits a bound card and binds it again on the server, where
 * the card keeps its place.
 */
public class CardJobTest extends AccountJobs {

	@Test
	public void aBoundCardIsListedAndItsNumberBoundAgain() throws Exception {
		signIn();
		BackendHarness.onWorker(() -> {
			// run() is called directly on the worker, so the types are loaded before the list
			// screen reads them.
			new CardTypeLoader2(null).run();
			return null;
		});
		CardInfoActivity cards = Robolectric.buildActivity(CardInfoActivity.class,
				new Intent().putExtra("ALREADY_BING_CARD", true)).setup().get();
		ViewGroup types = (ViewGroup) cards.findViewById(R.id.list_layout);
		until(() -> types.getChildCount() == 1);
		assertEquals("身份证", ((TextView) types.getChildAt(0).findViewById(R.id.name_view)).getText().toString());

		CardModelDetailActivity detail = Robolectric.buildActivity(CardModelDetailActivity.class,
				new Intent().putExtra("CODE", "SFZ").putExtra("TYPENAME", "身份证")).setup().get();
		EditText number = (EditText) ((ViewGroup) detail.findViewById(R.id.card_list_layout)).getChildAt(0).findViewById(R.id.value_view);
		assertEquals("440101199001011234", number.getText().toString());
		number.setText("440106199202020015");
		detail.findViewById(R.id.ok_view).performClick();
		JSONArray held = server.store().first("users", "userId", "u1001").getJSONArray("cards");
		// The bind is sent asynchronously, so the wait is for the last stored card to take the new
		// number.
		until(() -> "440106199202020015".equals(held.getJSONObject(held.length() - 1).optString("value")));
		// A single card that still has extId e1 shows it was replaced in place, not added.
		assertEquals(1, held.length());
		assertEquals("e1", held.getJSONObject(0).getString("extId"));
	}
}
