package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.msgctr.chatview.ChatAppTxtView;

/**
 * A tap on an older app text message opens its first item.
 */
public class AppTxtClickListener implements View.OnClickListener {

	private final ChatAppTxtView cell;

	public AppTxtClickListener(ChatAppTxtView cell) {
		this.cell = cell;
	}

	@Override
	public void onClick(View v) {
		if (cell.items != null && cell.items.size() > 0)
			AppContentLauncher.open(v.getContext(), cell.getMsgModel(), cell.items.get(0));
	}
}
