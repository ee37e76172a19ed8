package com.prinono.jmt.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.BackendHarness;
import com.prinono.app.LoginInfo;
import com.prinono.app.LoginManager;
import com.quaviro.sled.activity.PayWXActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * WeChat pay from the web container: PayWXActivity hands the order to WeChat (the stand-in, which
 * answers unpaid), WXPayEntryActivity takes the answer, reports it (pay/savePay, WXZF) and
 * broadcasts it to the web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeChatPayJobTest {

	BackendServer server;

	@Before
	public void backend() throws Exception {
		com.prinono.app.BackendHarness.app();
		server = BackendHarness.start();
	}

	@Test
	public void aPaymentEndsUnpaidAndIsReported() throws Exception {
		BackendHarness.app();
		ApiClient.loggedIn = false;
		BackendHarness.onWorker(() -> ApiClient.loginInternal(BackendHarness.USER, BackendHarness.PASSWORD, true));
		LoginInfo user = new LoginInfo();
		user.setUserId("u1001");
		LoginManager.setCurrentUser(user);

		Application app = RuntimeEnvironment.getApplication();
		Intent order = new Intent(app, PayWXActivity.class).putExtra("appid", "wx1").putExtra("noncestr", "n1")
				.putExtra("package", "Sign=WXPay").putExtra("partnerid", "p1").putExtra("prepayid", "pre1")
				.putExtra("sign", "s1").putExtra("timestamp", "1");
		PayWXActivity pay = Robolectric.buildActivity(PayWXActivity.class, order).setup().get();
		Intent answer = shadowOf(pay).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());

		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		Intent result = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (AppConstants.jmtPayAction.equals(i.getAction())) {
				result = i;
			}
		}
		assertEquals("WX_PAY", result.getStringExtra("PAY_TYPE"));
		assertEquals("0", new JSONObject(result.getStringExtra("PAYRESULT")).getString("resultStatus"));

		JSONArray payments = server.store().table("payments");
		for (int i = 0; i < 100 && payments.length() == 0; i++) {
			Thread.sleep(50);
		}
		JSONObject report = payments.getJSONObject(payments.length() - 1);
		assertEquals("WXZF", report.getString("platformType"));
		assertEquals("-2", report.getString("payResult"));
		assertEquals("u1001", report.getString("payUser"));
		assertTrue(report.has("payTimeMs"));
	}
}
