package com.prinono.jmt;

import com.prinono.app.ApiClient;
import com.prinono.app.ImageLoader;
import com.quaviro.sled.msgctr.chatview.ChatOtherCommon1View;

/**
 * Shows a card message's icon, a file of the server, in the card.
 */
public class CommonIconLoadTask implements Runnable {

	private final ChatOtherCommon1View cell;
	private final String icon;

	public CommonIconLoadTask(ChatOtherCommon1View cell, String icon) {
		this.cell = cell;
		this.icon = icon;
	}

	@Override
	public void run() {
		ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(icon), cell.iconView);
	}
}
