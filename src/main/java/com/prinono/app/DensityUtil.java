/*
 * Converts dp to a whole pixel count through DensityUtils.dip2px.
 */
package com.prinono.app;

import android.content.Context;

public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return DensityUtils.dip2px(context, dp);
	}
}
