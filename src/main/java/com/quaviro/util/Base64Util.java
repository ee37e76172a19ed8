package com.quaviro.util;

import android.util.Base64;

import com.prinono.app.FieldCipher;

/**
 * Base64 text of the older classes: plain for message content, and through FieldCipher for the
 * passwords and tokens kept in preferences. null stays null.
 */
public class Base64Util {

	/** Encodes text to Base64 text. */
	public static String encodeToString(String value) {
		return value == null ? null : Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
	}

	/** Decodes Base64 text to its bytes. */
	public static byte[] decode(String value) {
		return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
	}

	/** Encodes text for storage, as FieldCipher does. */
	public static String encodeWithCipher(String value) {
		return FieldCipher.encodeToString(value);
	}

	/** Decodes text that encodeWithCipher encoded. */
	public static String decodeWithCipher(String value) {
		return FieldCipher.decodeToString(value);
	}
}
