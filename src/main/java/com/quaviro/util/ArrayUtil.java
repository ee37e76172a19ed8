package com.quaviro.util;

import android.text.TextUtils;

import java.util.List;

/**
 * List helpers of the older classes.
 */
public class ArrayUtil {

	public static String join(List<String> items, String separator) {
		return TextUtils.join(separator, items);
	}
}
