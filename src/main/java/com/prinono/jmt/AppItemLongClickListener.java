package com.prinono.jmt;

import android.view.View;

import com.prinono.app.ChatPopupWindow;
import com.quaviro.sled.msgctr.chatview.ChatBaseView;

/**
 * A long press on an older chat card shows the cell's own items ("删除消息", "复制消息") and runs
 * the chosen one as the cell's menu item of the same name without "消息".
 */
public class AppItemLongClickListener implements View.OnLongClickListener {

	private final ChatBaseView cell;

	public AppItemLongClickListener(ChatBaseView cell) {
		this.cell = cell;
	}

	@Override
	public boolean onLongClick(View v) {
		final String[] items = cell.getLongClickItem();
		if (items == null || items.length == 0)
			return false;
		cell.vibrate2();
		new ChatPopupWindow(v.getContext()).show(v, cell.getMsgModel().getTalkWithName(), items, new ChatPopupWindow.ItemClickListener() {
			@Override
			public void itemClick(int position) {
				cell.onMenuItemSelected(items[position].replace("消息", ""));
			}
		});
		return true;
	}
}
