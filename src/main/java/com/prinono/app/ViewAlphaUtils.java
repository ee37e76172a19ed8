/*
 * Sets a view's alpha through View.setAlpha.
 */
package com.prinono.app;

import android.view.View;

public class ViewAlphaUtils {

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
