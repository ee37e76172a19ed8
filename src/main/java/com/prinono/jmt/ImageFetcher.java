package com.prinono.jmt;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads an image from a url into a view through universal-image-loader, which the application
 * sets up at start.
 */
public class ImageFetcher {
	private static final ImageFetcher instance = new ImageFetcher();

	public static ImageFetcher getInstance() {
		return instance;
	}

	public void display(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
