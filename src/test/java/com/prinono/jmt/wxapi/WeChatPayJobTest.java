/*
 * Runs a payment end to end. PayWXActivity is started with the order's fields as extras, the
 * intent it starts is fed to WXPayEntryActivity, and the test then reads both the broadcast sent
 * for the page and the payment record the backend stored. The sign-in from AccountJobs supplies
 * the user id that ends up in the report.
 */
package com.prinono.jmt.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinono.app.AppConstants;
import com.quaviro.sled.activity.AccountJobs;
import com.quaviro.sled.activity.PayWXActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * WeChat pay from the web container: PayWXActivity hands the order to WeChat (the stand-in, which
 * answers unpaid), WXPayEntryActivity takes the answer, reports it (pay/savePay, WXZF) and
 * broadcasts it to the web page.
 */
public class WeChatPayJobTest extends AccountJobs {

	@Test
	public void aPaymentEndsUnpaidAndIsReported() throws Exception {
		signIn();
		Intent order = new Intent(app, PayWXActivity.class).putExtra("appid", "wx1").putExtra("noncestr", "n1")
				.putExtra("package", "Sign=WXPay").putExtra("partnerid", "p1").putExtra("prepayid", "pre1")
				.putExtra("sign", "s1").putExtra("timestamp", "1");
		PayWXActivity pay = Robolectric.buildActivity(PayWXActivity.class, order).setup().get();
		// The pay screen must hand off straight to the entry activity, and its started intent is
		// reused as that activity's input.
		Intent answer = shadowOf(pay).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());

		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		Intent result = null;
		// The last broadcast with the pay action wins, so earlier ones with that action do not
		// matter.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (AppConstants.jmtPayAction.equals(i.getAction())) {
				result = i;
			}
		}
		assertEquals("WX_PAY", result.getStringExtra("PAY_TYPE"));
		assertEquals("0", new JSONObject(result.getStringExtra("PAYRESULT")).getString("resultStatus"));

		JSONArray payments = server.store().table("payments");
		// The report reaches the store off the main thread, so this polls every 50 ms for up to
		// 100 tries, about five seconds, before reading.
		for (int i = 0; i < 100 && payments.length() == 0; i++) {
			Thread.sleep(50);
		}
		// Reads the newest entry, so earlier rows in the shared table do not matter; a table still
		// empty after the wait makes this throw.
		JSONObject report = payments.getJSONObject(payments.length() - 1);
		assertEquals("WXZF", report.getString("platformType"));
		assertEquals("-2", report.getString("payResult"));
		assertEquals("u1001", report.getString("payUser"));
		assertTrue(report.has("payTimeMs"));
	}
}
