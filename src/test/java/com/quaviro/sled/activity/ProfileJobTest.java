/*
 * Checks profile edits against the harness server. The address form is shown, edited and saved. A
 * crop result is fed back to the user centre. A wrong SMS code is tried when changing the mobile.
 * Each test signs in first, and the server rows are polled with until because saves run in the
 * background.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.prinono.jmt.R;
import com.quaviro.sled.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Profile editing: UserInfoActivity shows the signed-in user's profile, and an edited address is
 * saved on the server (userInfo/saveUserInfo); a photo cropped in the user centre is uploaded and
 * becomes the user's picture (userInfo/updatePicture).
 */
public class ProfileJobTest extends AccountJobs {

	@Test
	public void anEditedAddressIsSavedOnTheServer() throws Exception {
		signIn();
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		EditText address = (EditText) profile.findViewById(R.id.curaddress);
		// The field is pre-filled from the signed-in user's profile.
		assertEquals("广州市天河区", address.getText().toString());
		address.setText("广州市海珠区");
		profile.findViewById(R.id.ok_view).performClick();
		// The server row is polled because the save completes asynchronously.
		until(() -> "广州市海珠区".equals(server.store().first("users", "userId", "u1001").optString("curaddress")));
		// The card number is unchanged, so saving the address did not drop other fields.
		assertEquals("440101199001011234", server.store().first("users", "userId", "u1001").optString("cardNum"));
	}

	@Test
	public void aCroppedPhotoBecomesTheUsersPicture() throws Exception {
		signIn();
		JmtUserCenterActivity centre = Robolectric.buildActivity(JmtUserCenterActivity.class).setup().get();
		// cropImage records a crop request for result on the shadow; the test reads that intent
		// and answers it itself.
		centre.cropImage(Uri.parse("content://media/external/images/media/1"));
		Intent crop = shadowOf(centre).getNextStartedActivityForResult().intent;
		// An 8×8 bitmap in the data extra stands for the cropped photo.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try {
			shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			until(() -> !server.store().first("users", "userId", "u1001").optString("picture").isEmpty());
		} finally {
			// Runs even when the wait fails, resetting the picture to empty so later tests'
			// non-empty checks start clean.
			server.store().first("users", "userId", "u1001").put("picture", "");
		}
	}

	@Test
	public void aWrongSmsCodeLeavesTheMobileAsItWas() throws Exception {
		signIn();
		JmtModifyMobileActivity modify = Robolectric.buildActivity(JmtModifyMobileActivity.class).setup().get();
		((EditText) modify.findViewById(R.id.newMobile)).setText("13900000071");
		modify.findViewById(R.id.getAuthcode).performClick();
		until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) modify.findViewById(R.id.authcode)).setText("12345");
		modify.findViewById(R.id.ok).performClick();
		until(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// Both the local UserModel and the server row must still hold the old number.
		assertEquals("13800000001", UserModel.getById("u1001").getMobile());
		assertEquals("13800000001", server.store().first("users", "userId", "u1001").optString("mobile"));
	}
}
