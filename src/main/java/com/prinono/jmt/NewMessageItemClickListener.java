package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.view.NewMessageCenterListItemView;

/** A row of the newer message centre opens its chat, as MessageItemClickListener does. */
public class NewMessageItemClickListener implements View.OnClickListener {

	private final NewMessageCenterListItemView row;

	public NewMessageItemClickListener(NewMessageCenterListItemView row) {
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		MessageItemClickListener.openChat(v, row.model);
	}
}
