/*
 * Gives Java access to the IDCardengine native library, which is loaded when the class is first
 * initialised. Every method is a native entry point, and engine, image and field handles pass
 * through as long values. startBCR, closeBCR, doImageBCR and freeImage take handles in long
 * arrays.
 */
package com.ym.idcard.reg;

import android.util.Log;

public class NativeOcr {

	static{
		try{
			
			// Runs once per class loader, before any native method can be used.
			System.loadLibrary("IDCardengine");
		}catch(Exception e){
			
			Log.e("ocrengine", "", e);
		}
	}
	
	public native long DupImage(long handle, int[] ps);
	public native long getheadImgRect(long imghand, int[] point);
	public native void freeBField(long hand, long imghand, int index);
	public native int getFieldText(long fieldhand, byte[] text, int len);
	public native int getFieldId(long fieldhand);
	public native long getNextField(long imghand);
	public native int codeConvert(long fieldhand, byte[] text, int len);
	public native long loadImageMem(long hand, long imgdata, int width, int hight, int byteperline);
	public native int doImageBCR(long handle, long imghand, long[] fieldhand);
	public native int closeBCR(long[] handle);
	public native int startBCR(long[] handle, byte[] configstr, byte[] license, int janrain, byte[] modelPath);
	public native int imageChecking(long handle, long imghand, int index);
	public native long SaveImage(long handle,long imghand, byte[] fname);
	public native int LicenseStr(byte[] key);
	public native int freeImage(long handle, long[] phand);
	
	/**
	 * With finalize empty, native handles are released only by explicit calls such as freeImage
	 * and closeBCR.
	 */
	@Override
	public void finalize() {
		
	}
	
	private static int status = 0;
	private static boolean ready = false;

}
