/*
 * Gives Java access to the pnocrengine native library for line OCR. Images and engine state pass
 * to the library as long handles.
 */
package mellerel.doc.reader;

import android.util.Log;

public class NativeOcrPn {

	static {
		try {

			// Loading happens once, when the class is first initialised.
			System.loadLibrary("pnocrengine");
		} catch (Exception e) {
			Log.e("JNI", e.toString());
		}
	}

	public native int enableRotate(long handle, int rotate);
	public native int removeUnderLine(long handle, int removeUL);
	public native int enableMultiLine(long handle, int remultiLine);
	public native int setImgType(long handle, int imgType);
	public native long loadImageMem(long handle, long imgdata, int widht, int height,
			int byteperline);
	public native int doLineOCR(long imghand, long handle, long[] trainfile,
			byte[] imgfname, int low);
	public native int freeImage(long handle, long[] phand);
	public native int closeOCR(long[] handle);
	public native int startOCR(long[] handle, byte[] engcdir, byte[] janlicns,
			int modeLoadType, int ljalicnsr, byte[] regdigithanmeo);

	/**
	 * Every new instance calls reset, which clears the static fields shared by all instances.
	 */
	public NativeOcrPn() {
		reset();
	}

	@Override
	public void finalize() {

	}

	private static int status = 0;
	private static boolean ready = false;

	/**
	 * Static, so it can clear status and ready without an instance.
	 */
	static public void reset() {
		status = 0;
		ready = false;
	}

}
