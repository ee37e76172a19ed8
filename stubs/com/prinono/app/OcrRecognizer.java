// Stand-in for the number-plate OCR engine (native, licensed, not available). It reads nothing:
// every image is "not recognised" (code 0), unless a test's own call sets what the next image
// reads through setNextReading.
package com.prinono.app;

import android.content.Context;

public class OcrRecognizer {
	private static PlateResult nextReading;

	/** For tests only: what the next image reads; it falls back to not recognised after one use. */
	public static void setNextReading(PlateResult reading) {
		nextReading = reading;
	}

	public PlateResult recognize(Context context, byte[] imageData) {
		PlateResult reading = nextReading != null ? nextReading : new PlateResult(0);
		nextReading = null;
		return reading;
	}
}
