package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.prinono.jmt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Profile editing: UserInfoActivity shows the signed-in user's profile, and an edited address is
 * saved on the server (userInfo/saveUserInfo).
 */
public class ProfileJobTest extends AccountJobs {

	@Test
	public void anEditedAddressIsSavedOnTheServer() throws Exception {
		signIn();
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		EditText address = (EditText) profile.findViewById(R.id.curaddress);
		assertEquals("广州市天河区", address.getText().toString());
		address.setText("广州市海珠区");
		profile.findViewById(R.id.ok_view).performClick();
		until(() -> "广州市海珠区".equals(server.store().first("users", "userId", "u1001").optString("curaddress")));
		assertEquals("440101199001011234", server.store().first("users", "userId", "u1001").optString("cardNum"));
	}
}
