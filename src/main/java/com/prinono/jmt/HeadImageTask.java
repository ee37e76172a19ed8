package com.prinono.jmt;

import com.prinono.app.ImageLoader;
import com.quaviro.sled.model.MessageContentItemModel;
import com.quaviro.sled.msgctr.chatview.ChatAppFormatView;

/**
 * Shows the first item's image in the header of an older app-message card.
 */
public class HeadImageTask implements Runnable {

	private final ChatAppFormatView cell;
	private final MessageContentItemModel item;

	public HeadImageTask(ChatAppFormatView cell, MessageContentItemModel item) {
		this.cell = cell;
		this.item = item;
	}

	@Override
	public void run() {
		cell.headBg.setImageResource(R.drawable.head_image_null);
		ImageLoader.getInstance().displayImage(item.getAppImg(), cell.headBg);
	}
}
