package com.prinono.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quaviro.BingoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The configuration (res/raw/app_config): read on first use, also in the push and daemon processes,
 * where BingoApplication's instance is never set, with jmt.server pointing every address here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigurationJobTest {

	@Test
	public void addressesAreReadWithoutTheMainProcessAndPointedAtTheServer() throws Exception {
		BackendHarness.start();
		BingoApplication.instance = null;
		AppConfig2.instance = null;
		AppConfig2 config = AppConfig2.getInstance();
		assertEquals(BackendHarness.base() + "/webservice/", config.getString("webservice"));
		assertEquals(BackendHarness.base() + "/jpush", config.getString("push"));
		assertEquals("127.0.0.1", config.getString("embSite"));
		assertEquals(8082, config.getInt("embPort"));
		assertEquals("aa", config.getValue("signatureClientId"));
	}
}
