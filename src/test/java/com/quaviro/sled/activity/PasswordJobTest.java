/*
 * Walks the forgotten-password flow with Robolectric against the harness server. It types into
 * fields, clicks, and polls with until until toasts, finishing flags or server rows change. Each
 * started screen is built from the intent the previous one recorded. An @After hook puts the
 * original password back after every test.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.prinono.app.BackendHarness;
import com.prinono.app.LoginManager;
import com.prinono.jmt.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * A forgotten password: JmtRenewPwdActivity checks the mobile number, has the server send an SMS
 * code and checks it; ModifyPwdActivity sets the new password on the server, with which the user
 * then logs in. A malformed mobile number is refused before any code is sent.
 */
public class PasswordJobTest extends AccountJobs {

	static final String MOBILE = "13800000001";

	/**
	 * Restoring BackendHarness.PASSWORD keeps later logins with it working after the flow below
	 * changes it to abc654321.
	 */
	@After
	public void putBackThePassword() throws Exception {
		server.store().setPassword(server.store().findUser(MOBILE), BackendHarness.PASSWORD);
	}

	/**
	 * Returns right after the click without waiting; callers poll for the toast or the server
	 * code.
	 */
	static JmtRenewPwdActivity askCode(String mobile) {
		JmtRenewPwdActivity renew = Robolectric.buildActivity(JmtRenewPwdActivity.class).setup().get();
		((EditText) renew.findViewById(R.id.mobile)).setText(mobile);
		renew.findViewById(R.id.getAuthcode).performClick();
		return renew;
	}

	@Test
	public void aMalformedMobileNumberIsRefused() throws Exception {
		// Ten digits, a leading 2, and a trailing letter; each must raise the same toast.
		for (String mobile : new String[] { "1380000000", "23800000001", "1380000000a" }) {
			JmtRenewPwdActivity renew = askCode(mobile);
			assertEquals(renew.getString(R.string.toast_input_right_mobile), ShadowToast.getTextOfLatestToast());
		}
		// Only the ten-digit number is checked for a stored code.
		assertNull(server.store().lastCode("1380000000"));
	}

	@Test
	public void theNewPasswordIsSetWithTheSmsCodeAndSignsIn() throws Exception {
		JmtRenewPwdActivity renew = askCode(MOBILE);
		// The confirming toast means the server has stored the code that is read back on the next
		// line.
		until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) renew.findViewById(R.id.authcode)).setText(server.store().lastCode(MOBILE));
		renew.findViewById(R.id.check).performClick();
		// Finishing marks a passed check; nextStarted then gives the intent for the password page,
		// which must carry the mobile.
		until(() -> renew.isFinishing());
		Intent next = nextStarted(renew);
		assertEquals(MOBILE, next.getStringExtra("mobile"));

		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, next).setup().get();
		((EditText) modify.findViewById(R.id.pwd)).setText("abc654321");
		((EditText) modify.findViewById(R.id.pwdAgain)).setText("abc654321");
		modify.findViewById(R.id.ok).performClick();
		until(() -> modify.isFinishing());

		// Logging in with BackendHarness.USER and the new password proves the server stored it.
		JmtLoginActivity login = LoginJobTest.logIn(new Intent(), BackendHarness.USER, "abc654321");
		until(() -> login.isFinishing());
		assertEquals("u1001", LoginManager.getUserId());
	}
}
