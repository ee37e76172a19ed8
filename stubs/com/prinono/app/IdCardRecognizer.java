// Stand-in for the ID-card OCR engine (native, licensed, not available; its NativeOcr wrapper is
// never loaded). It reads nothing: every image is "not recognised" (code 0), unless a test's own
// call sets what the next image reads through setNextReading.
package com.prinono.app;

import android.content.Context;

public class IdCardRecognizer {
	private static IdCardRecog nextReading;

	/** For tests only: what the next image reads; it falls back to not recognised after one use. */
	public static void setNextReading(IdCardRecog reading) {
		nextReading = reading;
	}

	public IdCardRecog recognize(Context context, byte[] imageData, byte[] headImage, String modelPath) {
		IdCardRecog reading = nextReading != null ? nextReading : new IdCardRecog(0);
		nextReading = null;
		return reading;
	}
}
