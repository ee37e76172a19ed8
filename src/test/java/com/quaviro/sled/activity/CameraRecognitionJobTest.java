/*
 * Tests ResultActivity's recognition of a captured image. recognise starts it with three bytes and
 * a type, waits until it finishes and returns the last camera-action broadcast. The ID card test
 * sets the reading that IdCardRecognizer returns next. The plate test sets none, and expects an
 * error whose text reports the image as unreadable. Before each test the app is prepared and the
 * backend started.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prinono.app.AppConstants;
import com.prinono.app.IdCardRecog;
import com.prinono.app.IdCardRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Recognition of a photo taken by CameraActivity: ResultActivity runs the engine (the stand-in,
 * given a reading by the test) and broadcasts what it read to the web page; an unreadable image
 * is broadcast as an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraRecognitionJobTest {

	@Before
	public void backend() throws Exception {
		// app() runs before start() here, and both run before each test rather than once per
		// class.
		com.prinono.app.BackendHarness.app();
		com.prinono.app.BackendHarness.start();
	}


	static Intent recognise(int type) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Type 0 is used by the ID card test and type 1 by the plate test below.
		Intent photo = new Intent(app, ResultActivity.class).putExtra("A_data", new byte[] { 1, 2, 3 }).putExtra("type", type);
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, photo).setup().get();
		// Polls up to 100 times, 20 ms apart with a main-looper idle each, about two seconds, for
		// the activity to finish; if it never does, the broadcast checks fail instead.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		Intent result = null;
		// Keeps the last matching broadcast; null is returned when none was sent, which makes the
		// callers' assertions throw.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (AppConstants.jmtCameraAction.equals(i.getAction())) {
				result = i;
			}
		}
		return result;
	}

	@Test
	public void anIdCardReadingIsBroadcast() throws Exception {
		IdCardRecognizer.setNextReading(new IdCardRecog("张三", "440101199001011234", "男", "汉", "19900101",
				"广州市越秀区", "广州市公安局", "2010.01.01-2030.01.01"));
		Intent result = recognise(0);
		assertEquals("success", result.getStringExtra("sate"));
		assertEquals("sfz", result.getStringExtra("scanningType"));
		// The result is a string holding the reading's fields, and only the card number is
		// checked.
		assertTrue(result.getStringExtra("scanningResult").contains("ymCardNo='440101199001011234'"));
	}

	@Test
	public void anUnreadablePlateIsBroadcastAsAnError() throws Exception {
		Intent result = recognise(1);
		assertEquals("error", result.getStringExtra("sate"));
		assertTrue(result.getStringExtra("scanningResult").contains("图像无法识别"));
	}
}
