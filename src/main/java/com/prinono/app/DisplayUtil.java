/*
 * Returns the default display's width in pixels from WindowManager metrics. The value follows the
 * current orientation, so it is the longer side when the device is in landscape.
 */
package com.prinono.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

	
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);   
		DisplayMetrics dm = new DisplayMetrics();   
		wm.getDefaultDisplay().getMetrics(dm);   
		int screenWidth = dm.widthPixels;    
		return screenWidth;
	}
}
