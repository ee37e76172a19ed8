package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.model.MessageContentItemModel;
import com.quaviro.sled.msgctr.chatview.ChatBaseView;

/**
 * A tap on an item of an older app-message card opens that item's content.
 */
public class AppItemClickListener implements View.OnClickListener {

	private final ChatBaseView cell;
	private final MessageContentItemModel item;

	public AppItemClickListener(ChatBaseView cell, MessageContentItemModel item) {
		this.cell = cell;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		AppContentLauncher.open(v.getContext(), cell.getMsgModel(), item);
	}
}
