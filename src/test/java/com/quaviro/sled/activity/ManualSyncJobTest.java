package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ToggleButton;

import com.prinono.jmt.R;
import com.quaviro.sled.model.MyAffairModel;
import com.quaviro.sled.model.UserModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Manual sync (settings → manual sync, JmtManualSynActivity): the profile, cards (a card type
 * without cards among them), cars, affairs and favourites each in turn, the profile stored as the
 * profile sync stores it, so the user info screen reads the server's values. Every toggle starts on,
 * and a part switched off is left alone while the rest syncs.
 */
public class ManualSyncJobTest extends AccountJobs {

	@Test
	public void everyPartIsSyncedAndTheProfileReadsAsTheServers() throws Exception {
		signIn();
		JSONObject user = server.store().first("users", "userId", "u1001");
		String address = user.getString("curaddress");
		user.put("curaddress", "广州市白云区");
		try {
			MyAffairModel.clear(null);
			JmtManualSynActivity sync = Robolectric.buildActivity(JmtManualSynActivity.class).setup().get();
			sync.findViewById(R.id.immediately_textView).performClick();
			until(() -> sync.findViewById(R.id.immediately_textView).isEnabled());
			assertEquals(1, MyAffairModel.getList("1").size());
			assertEquals("13800000001", UserModel.getById("u1001").getMobile());
			UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
			assertEquals("广州市白云区", ((EditText) profile.findViewById(R.id.curaddress)).getText().toString());

			ToggleButton affairs = (ToggleButton) sync.findViewById(R.id.manualSyn_myAffairInfo_toggleBt);
			assertTrue(affairs.isChecked());
			affairs.setChecked(false);
			MyAffairModel.clear(null);
			user.put("curaddress", "广州市天河区");
			sync.findViewById(R.id.immediately_textView).performClick();
			until(() -> sync.findViewById(R.id.immediately_textView).isEnabled());
			assertEquals(0, MyAffairModel.getList("1").size());
			assertEquals("广州市天河区", UserModel.getById("u1001").getCuraddress());
		} finally {
			user.put("curaddress", address);
		}
	}
}
