/*
 * Checks model JSON handling under a plain Robolectric Application rather than the app's own.
 * NewsModel is filled from server-style JSON, written back and reloaded. UserModel is saved
 * through the SdkEntry database with its mobile arriving encoded by FieldCipher. Every test closes
 * that database afterwards.
 */
package com.quaviro.sled.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.prinono.app.FieldCipher;
import com.prinono.app.SdkEntry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelJsonJobTest {

	/**
	 * Closes the database that SdkEntry.initialize opened, so the next test starts without it.
	 */
	@After
	public void closeDatabase() {
		SdkEntry.shutdown();
	}

	@Test
	public void newsIsFilledFromTheServerJsonAndWrittenBack() throws Exception {
		// The extra unknown key must be ignored without an error.
		JSONObject json = new JSONObject(
				"{\"id\":\"n1\",\"abstract\":\"summary\",\"cityid\":\"GZ\",\"title\":\"Title\","
						+ "\"time\":\"2020-01-02 03:04:05\",\"unknown\":1}");
		NewsModel news = new NewsModel();
		news.loadFromJSONObject(json);

		assertEquals("summary", news.getAbstract());
		// The expected time is parsed in the JVM's default time zone with the same pattern, so the
		// model must read the text the same way.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 03:04:05").getTime(),
				news.getTime());

		JSONObject back = news.toJsonObject();
		assertEquals("summary", back.getString("abstract"));
		NewsModel copy = new NewsModel();
		// Reloading the written JSON must give back the same id and time.
		copy.loadFromJSONObject(back);
		assertEquals("n1", copy.getId());
		assertEquals(news.getTime(), copy.getTime());
	}

	@Test
	public void userFieldsStoredEncodedReadPlain() throws Exception {
		// Opens the database that save and getById use.
		SdkEntry.initialize(RuntimeEnvironment.getApplication(), "Jmt_Link", 1024, false, null);
		JSONObject json = new JSONObject();
		json.put("userId", "u1");
		json.put("nickname", "nick");
		// The mobile arrives encoded; getMobile must return it plain, and toJsonObject must encode
		// it again.
		json.put("mobile", FieldCipher.encodeToString("13800000000"));
		UserModel user = new UserModel();
		user.loadFromJSONObject(json);
		user.save();

		UserModel stored = UserModel.getById("u1");
		assertEquals("13800000000", stored.getMobile());
		assertEquals("nick", stored.getNickname());
		assertEquals(FieldCipher.encodeToString("13800000000"), stored.toJsonObject().getString("mobile"));
	}
}
