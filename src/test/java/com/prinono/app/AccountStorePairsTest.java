package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountStorePairsTest {

	@Test
	public void valuesWrittenUnderOneNameAreReadUnderTheOther() {
		Application app = RuntimeEnvironment.getApplication();
		LocalStore local = LocalStore.getInstance(app);
		AccountStore account = AccountStore.getInstance(app);

		// the start screen saves the location through the city-text setters
		local.setCityText("23.12");
		local.setCachedCityText("113.26");
		assertEquals("23.12", local.getLatitude());
		assertEquals("113.26", local.getLongitude());

		// the crash handler's report is the error log uploaded at the next start
		account.setCrashLog("trace");
		assertEquals("trace", account.getErrorLog());

		// the gesture lock is kept under the user id and cleared with null
		account.saveUserId("u1", "0124");
		assertEquals("0124", local.getGesturePassword("u1"));
		account.saveUserId("u1", null);
		assertNull(account.getValue("u1"));

		account.saveVersionCode(7);
		assertEquals(7, AccountStore.from(app).getVersion());
		local.saveHotApps("[]");
		assertEquals("[]", local.getAppsJson());
		account.saveAccessToken("t", 60L);
		assertEquals("t", local.getToken().accessToken);
	}
}
