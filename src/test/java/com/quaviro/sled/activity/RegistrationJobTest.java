/*
 * Drives registration step by step. It asks for a code and polls the server store for it. It picks
 * and crops a photo by answering two activity-for-result requests. It fills the form with the
 * stored code and checks the created user, the login and the screens started afterwards. answer
 * and type are small helpers for these steps.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prinono.app.LoginManager;
import com.prinono.jmt.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registration on JmtRegActivity: an SMS code for the new mobile, a photo taken and cropped and
 * uploaded, then the form; the server creates the user, who is then logged in with the same
 * mobile and password and offered the gesture lock.
 */
public class RegistrationJobTest extends AccountJobs {

	/**
	 * The new user's mobile, looked up on the server at the end.
	 */
	static final String MOBILE = "13900000009";

	/**
	 * Waits for the next started-for-result intent and replies RESULT_OK with data. The
	 * one-element array exists because the polling lambda cannot assign a local variable.
	 */
	static void answer(JmtRegActivity reg, Intent data) throws Exception {
		ShadowActivity screen = shadowOf(reg);
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		until(() -> (asked[0] = screen.getNextStartedActivityForResult()) != null);
		screen.receiveResult(asked[0].intent, Activity.RESULT_OK, data);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void aNewUserRegistersAndIsLoggedIn() throws Exception {
		JmtRegActivity reg = Robolectric.buildActivity(JmtRegActivity.class).setup().get();
		type(reg, R.id.mobile, MOBILE);
		reg.findViewById(R.id.getAuthcode).performClick();
		until(() -> server.store().lastCode(MOBILE) != null);

		reg.findViewById(R.id.image).performClick();
		// The dialog's content view holds the sheet as its first child. Its second entry starts
		// the request that the first answer below replies to with a file Uri; the second answer
		// replies to the crop with a bitmap.
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		sheet.getChildAt(1).performClick();
		answer(reg, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "picked.jpg"))));
		answer(reg, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// The form is submitted only after the upload has set this path, which the server user's
		// picture must then equal.
		until(() -> reg.uploadedPicturePath != null);

		type(reg, R.id.cardNum, "440106199202020015");
		type(reg, R.id.authcode, server.store().lastCode(MOBILE));
		type(reg, R.id.password, "pw123456");
		type(reg, R.id.password2, "pw123456");
		type(reg, R.id.name, "李四");
		reg.findViewById(R.id.commit).performClick();
		until(() -> reg.isFinishing());

		JSONObject user = server.store().findUser(MOBILE);
		assertEquals("李四", user.getString("fullName"));
		assertEquals(reg.uploadedPicturePath, user.getString("picture"));
		assertEquals(user.getString("userId"), LoginManager.getUserId());
		// the gesture lock offer on top of the page that follows registration (latest first)
		Intent lock = nextStarted(reg);
		assertEquals(SetLockActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue(lock.getBooleanExtra("isGoneForget", false));
		assertEquals(JmtMiddleActivity.class.getName(), nextStarted(reg).getComponent().getClassName());
	}
}
