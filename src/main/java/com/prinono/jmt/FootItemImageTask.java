/*
 * Puts a placeholder into the row's image view, then asks ImageLoader for the item's app image.
 */
package com.prinono.jmt;

import android.widget.ImageView;

import com.prinono.app.ImageLoader;
import com.quaviro.sled.model.MessageContentItemModel;
import com.quaviro.sled.msgctr.chatview.ChatAppFormatView;

/**
 * Shows an item's image in its row of an older app-message card.
 */
public class FootItemImageTask implements Runnable {

	private final ImageView imageView;
	private final MessageContentItemModel item;

	public FootItemImageTask(ChatAppFormatView cell, ImageView imageView, MessageContentItemModel item) {
		this.imageView = imageView;
		this.item = item;
	}

	@Override
	public void run() {
		// The placeholder goes in first, so a reused image view does not keep showing an earlier
		// item's picture while the new one loads.
		imageView.setImageResource(R.drawable.foot_image_null);
		ImageLoader.getInstance().displayImage(item.getAppImg(), imageView);
	}
}
