/*
 * Converts dimension values to pixels with the context's display metrics; dip2px rounds to the
 * nearest whole pixel.
 */
package com.prinono.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtils {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** value in the given TypedValue unit, in pixels. */
	public static float applyDimension(Context context, int unit, float value) {
		return TypedValue.applyDimension(unit, value, getDisplayMetrics(context));
	}

	public static float toPixels(Context context, int unit, float value) {
		return applyDimension(context, unit, value);
	}

	public static float dipToPx(Context context, float dip) {
		return applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dip);
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds positive values: at density 1.5, 3dp is 4.5 and
		// becomes 5, while 10dp stays 15.
		return (int) (dipToPx(context, dip) + 0.5f);
	}
}
