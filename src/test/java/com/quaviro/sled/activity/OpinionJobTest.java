package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.prinono.app.ApiClient;
import com.prinono.app.BackendHarness;
import com.prinono.app.LoginInfo;
import com.prinono.app.LoginManager;
import com.prinono.jmt.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * Feedback: the text typed on OpinionActivity reaches the server (opinion/saveOpinion) and the
 * field is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpinionJobTest {

	BackendServer server;

	@Before
	public void backend() throws Exception {
		com.prinono.app.BackendHarness.app();
		server = BackendHarness.start();
	}

	@Test
	public void feedbackIsSent() throws Exception {
		BackendHarness.app();
		ApiClient.loggedIn = false;
		BackendHarness.onWorker(() -> ApiClient.loginInternal(BackendHarness.USER, BackendHarness.PASSWORD, true));
		LoginInfo user = new LoginInfo();
		user.setUserId("u1001");
		LoginManager.setCurrentUser(user);

		OpinionActivity activity = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		EditText text = (EditText) activity.findViewById(R.id.opinion_editText);
		text.setText("希望增加夜间办理");
		activity.findViewById(R.id.submitBut).performClick();

		JSONArray opinions = server.store().table("opinions");
		for (int i = 0; i < 100 && (opinions.length() == 0 || text.length() > 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("希望增加夜间办理", opinions.getJSONObject(opinions.length() - 1).getString("opinion"));
		assertEquals("", text.getText().toString());
	}
}
