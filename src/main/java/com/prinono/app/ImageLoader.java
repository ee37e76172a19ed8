package com.prinono.app;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The app's image loader: shows a web image in an ImageView through the universal image loader that the
 * application sets up at start.
 */
public class ImageLoader {

	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	private com.nostra13.universalimageloader.core.ImageLoader loader() {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	public void displayImage(String url, ImageView view) {
		loader().displayImage(url, view);
	}

	public void displayImage(String url, ImageView view, DisplayImageOptions options) {
		loader().displayImage(url, view, options);
	}

	public void displayImage(String url, ImageView view, ImageLoadingListener listener) {
		loader().displayImage(url, view, listener);
	}

	public void display(String url, ImageView view) {
		displayImage(url, view);
	}
}
