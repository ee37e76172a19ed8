/*
 * Universal Image Loader displayer that shows each loaded bitmap as a circle by wrapping it in a
 * CircleDrawable. The borderWidth, 0 by default, is handed to that drawable, which shrinks the
 * circle's radius by that many pixels rather than drawing a ring.
 */
package com.prinono.app;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CircleBitmapDisplayer implements BitmapDisplayer {
	protected final int borderWidth;

	public CircleBitmapDisplayer() {
		this(0);
	}

	public CircleBitmapDisplayer(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Any imageAware that is not an ImageViewAware is rejected. Otherwise it receives a CircleDrawable with
		// this border width.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException(
					"ImageAware should wrap ImageView. ImageViewAware is expected.");
		}
		CircleDrawable circleDrawable = new CircleDrawable(bitmap,
				this.borderWidth);
		imageAware.setImageDrawable(circleDrawable);
	}
}
