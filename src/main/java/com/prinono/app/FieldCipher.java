/*
 * Reversibly disguises text. encode complements every byte, Base64-encodes the result without line
 * wrapping and prefixes the "_bin_go_:" marker. decode strips the marker and reverses these steps.
 * Strings without the marker pass through decode unchanged, so plain and encoded values can be
 * mixed.
 */
package com.prinono.app;

import android.util.Base64;

public class FieldCipher {
	/**
	 * 对字段进行加密
	 */
	public static String encode(String value) {
		if (value == null) {
			return null;
		}
		return "_bin_go_:" + encodeToString(value);
	}

	public static byte[] encodeBytes(byte[] value) { 
		try {
			if (value == null) {
				return null;
			}
			byte[] fliped = flipBits(value);
			return Base64.encode(fliped, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String encodeToString(String value) {
		String ret;
		if (value == null) {
			ret = null;
		} else {
			// Uses default-charset bytes; decodeToString turns bytes back into text the same way.
			byte[] bytes = encodeBytes(value.getBytes());
			ret = new String(bytes);
		}
		return ret;
	}
	
	public static byte[] decodeBytes(byte[] value) {
		byte[] bytes;
		try {
			// Invalid Base64 is caught and gives null.
			byte[] decoded = Base64.decode(value, Base64.NO_WRAP);
			bytes = flipBits(decoded);
		} catch (Exception e) {
			e.printStackTrace();
			bytes = null;
		}
		return bytes;
	}

	public static String decode(String value) {
		String decoded = null;
		if (value == null) {
			decoded = null;
		} else {
			String codeFlag = "_bin_go_:";
			if (value.startsWith(codeFlag)) {
				String content = value.substring(codeFlag.length());
				decoded = decodeToString(content);
			} else {
				decoded = value;
			}
		}
		return decoded;
	}

	protected static byte[] flipBits(byte[] bytes) { 
		if (bytes == null) {
			return null;
		}
		byte[] fliped = new byte[bytes.length];
		for (int i = 0, len = bytes.length; i < len; i++) {
			// Takes the bitwise NOT of each byte, e.g. 0x41 becomes 0xBE. Applying it twice
			// restores the input, which is why both encoding and decoding use it.
			fliped[i] = (byte) ~Byte.valueOf(bytes[i]).shortValue();
		}
		return fliped;
	}
	
	public static String decodeToString(String value) {
		String decoded = null;
		if (value == null) {
			decoded = null;
		} else {
			byte[] bytes = decodeBytes(value.getBytes());
			decoded = new String(bytes);
		};	
		return decoded;
	}
	
	public static byte[] decodeToBytes(String value) {
		byte[] bytes;
		if (value == null) {
			bytes = null;
		} else {
			bytes = decodeBytes(value.getBytes());
		};				
		return bytes;
	}
}
