package com.prinono.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.quaviro.activity.BaseActivity;

/**
 * Per-screen helper that BaseActivity and BaseFragment create for their host; it holds the theme
 * colour the tab bar is tinted with.
 */
public abstract class ActivityDelegate {
	public static int themeColor = 0xff1e88e5;

	protected final BaseActivity activity;

	public ActivityDelegate(BaseActivity activity) {
		this.activity = activity;
	}

	/** A copy of the bitmap with every opaque pixel in the given colour. */
	public static Bitmap tintBitmap(Bitmap source, int color) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}
}
