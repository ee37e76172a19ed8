/*
 * Three feedback-related screens are checked: the submit button on OpinionActivity, the URL that
 * CommonConfigActivity loads for OPINION_ENTER_URL, and the back key in that page's WebView.
 * signIn, server and until come from AccountJobs.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.prinono.jmt.R;
import com.quaviro.sled.model.AppConfigModel;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Feedback: the text typed on OpinionActivity reaches the server (opinion/saveOpinion) and the
 * field is cleared.
 */
public class OpinionJobTest extends AccountJobs {

	@Test
	public void feedbackIsSent() throws Exception {
		signIn();
		OpinionActivity activity = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		EditText text = (EditText) activity.findViewById(R.id.opinion_editText);
		text.setText("希望增加夜间办理");
		activity.findViewById(R.id.submitBut).performClick();

		// This is the server store's live table; the loop below re-reads its length on every pass.
		JSONArray opinions = server.store().table("opinions");
		// Polls at most 100 times at 50 ms, about five seconds, until a row exists and the field
		// has been emptied. Idling the main looper runs the callbacks the request posts. If time
		// runs out, the assertions below fail instead.
		for (int i = 0; i < 100 && (opinions.length() == 0 || text.length() > 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Only the last row is read, so rows left by earlier tests do not matter.
		assertEquals("希望增加夜间办理", opinions.getJSONObject(opinions.length() - 1).getString("opinion"));
		assertEquals("", text.getText().toString());
	}

	@Test
	public void theOpinionPageLoadsTheAddressFetchedWhenNoneIsCached() throws Exception {
		// The code extra picks the config entry the activity resolves; nothing is cached for it
		// here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonConfigActivity.class).putExtra("code", "OPINION_ENTER_URL");
		CommonConfigActivity activity = Robolectric.buildActivity(CommonConfigActivity.class, intent).setup().get();
		// String.valueOf turns a not-yet-loaded null URL into "null", so endsWith does not throw
		// while polling.
		until(() -> String.valueOf(shadowOf(activity.webView).getLastLoadedUrl()).endsWith("/webservice/page/opinion.html"));
		// the fetched config is kept for the next visit
		until(() -> AppConfigModel.getConfigByCode("OPINION_ENTER_URL") != null);
	}

	@Test
	public void backGoesOnePageBackInTheConfigPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonConfigActivity.class).putExtra("code", "OPINION_ENTER_URL");
		CommonConfigActivity activity = Robolectric.buildActivity(CommonConfigActivity.class, intent).setup().get();
		// Three history entries give goBack somewhere to go, so a back press has a page to return
		// to.
		shadowOf(activity.webView).pushEntryToHistory("file:///a.html");
		shadowOf(activity.webView).pushEntryToHistory("file:///b.html");
		shadowOf(activity.webView).pushEntryToHistory("file:///c.html");
		// Both the down and up events are dispatched, as a real key press sends. The count check
		// then pins exactly one goBack call.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
	}
}
