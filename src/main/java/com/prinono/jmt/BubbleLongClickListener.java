package com.prinono.jmt;

import android.view.View;

import com.prinono.app.ChatPopupWindow;
import com.quaviro.sled.msgctr.chatview.ChatBaseView;

import java.util.List;

/**
 * A long press on an older chat bubble shows the cell's menu (delete, forward, resend after a
 * failed send) and hands the chosen item to the cell. No menu leaves the press unhandled.
 */
public class BubbleLongClickListener implements View.OnLongClickListener {

	private final ChatBaseView cell;

	public BubbleLongClickListener(ChatBaseView cell) {
		this.cell = cell;
	}

	@Override
	public boolean onLongClick(View v) {
		List<String> items = cell.getContextMenuItemListAfter();
		if (items == null || items.size() == 0)
			return false;
		cell.vibrate2();
		final String[] titles = items.toArray(new String[items.size()]);
		new ChatPopupWindow(v.getContext()).show(v, cell.getMsgModel().getTalkWithName(), titles, new ChatPopupWindow.ItemClickListener() {
			@Override
			public void itemClick(int position) {
				cell.onMenuItemSelected(titles[position]);
			}
		});
		return true;
	}
}
