/*
 * Makes an activity's status bar translucent on API 19 and above, then colours the area behind it
 * with status_color through SystemBarTintManager.
 */
package com.prinono.app;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarHelper {

	public static void setupStatusBar(Activity activity)
	{
		// FLAG_TRANSLUCENT_STATUS exists only from API 19. The tint calls below run on every
		// version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(activity, true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(ResourceIds2.ColorRes.status_color);

	}
	/**
	 * Only the translucent-status bit is set or cleared; all other window flags are kept. The
	 * attributes are written back because changing the copy alone does not update the window.
	 */
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
