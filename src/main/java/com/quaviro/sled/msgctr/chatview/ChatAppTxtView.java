/*
 * Shows the first content item's text in a text bubble, with click and long-click listeners on
 * that bubble. The long-press menu offers delete and copy.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.widget.TextView;

import com.quaviro.sled.model.MessageContentItemModel;
import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.R;
import com.quaviro.sled.msgctr.NewChatManager;
import com.prinono.jmt.AppTxtClickListener;
import com.prinono.jmt.AppItemLongClickListener;

import java.util.List;

public class ChatAppTxtView extends ChatBaseView {

	public TextView contentText = (TextView) findViewById(R.id.cell_text);
	
	public List<MessageContentItemModel> items;
	
	public ChatAppTxtView(Context context, NewChatManager chatApi, MessageModel msgModel) {
		super(context, chatApi, msgModel, R.layout.ui_refresh_listview_cell_app_txt, 13);
		bubbleView.setOnClickListener(new AppTxtClickListener(this));
		// With viewType 13 the bubble is cell_text, and a view keeps only one long-click listener,
		// so this replaces the BubbleLongClickListener set in the base init.
		bubbleView.setOnLongClickListener(new AppItemLongClickListener(this));
	}
	
	@Override
	public void setData(MessageModel msgModel) {
		super.setData(msgModel);
		this.items = MessageContentItemModel.getListFromMsg(msgModel);
		// An empty list leaves whatever text the cell already showed.
		if(items != null && items.size() > 0){
			contentText.setText(items.get(0).getAppContent());
		}
	}
	
	@Override
	public String[] getLongClickItem() {
		return new String[]{"删除消息", "复制消息"};
	}
}
