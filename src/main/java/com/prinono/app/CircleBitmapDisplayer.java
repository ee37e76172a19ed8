package com.prinono.app;

import android.graphics.Bitmap;

public class CircleBitmapDisplayer implements vg {
	protected final int borderWidth;

	public CircleBitmapDisplayer() {
		this(0);
	}

	public CircleBitmapDisplayer(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	@Override
	public void a(Bitmap bitmap, vk imageAware, uw loadedFrom) {
		// Any imageAware that is not a vl is rejected. Otherwise it receives a CircleDrawable with
		// this border width.
		if (!(imageAware instanceof vl)) {
			throw new IllegalArgumentException(
					"ImageAware should wrap ImageView. ImageViewAware is expected.");
		}
		CircleDrawable circleDrawable = new CircleDrawable(bitmap,
				this.borderWidth);
		imageAware.a(circleDrawable);
	}
}
