/*
 * Renders an auto-answer message as a single text cell. The text starts with the message's app
 * brief, then adds one line per content item: the key read from its action_param under
 * RequestAnswer, in brackets, followed by the item's content. Any parse error replaces the whole
 * text with an error message.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.widget.TextView;

import com.quaviro.sled.model.MessageContentItemModel;
import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.R;
import com.quaviro.sled.msgctr.NewChatManager;
import com.prinono.jmt.JsonValueReader;

import java.util.List;

public class ChatAppAutoAnswerView extends ChatBaseView {

	protected TextView contentText = (TextView) findViewById(R.id.cell_text);
	protected List<MessageContentItemModel> answerItems;
	
	public ChatAppAutoAnswerView(Context context, NewChatManager chatApi, MessageModel msgModel) {
		// viewType 20 makes the base class use cell_text itself as the bubble.
		super(context, chatApi, msgModel, R.layout.ui_refresh_listview_cell_other_txt, 20);
	}
	
	@Override
	public void setData(MessageModel msgModel) {
		super.setData(msgModel);
		try {
			answerItems = MessageContentItemModel.getListFromMsg(msgModel);
			StringBuilder builder = new StringBuilder(msgModel.getAppBrief());
			for (MessageContentItemModel item : answerItems) {
				String param = item.getActionParam();
				String key = new JsonValueReader(param).read("RequestAnswer", "key");
				// For brief "Hi" and one item with key "k" and content "c", the text becomes
				// "Hi\r\n【k】c".
				builder.append("\r\n").append("【").append(key).append("】").append(item.getAppContent());
			}
			contentText.setText(builder.toString());
		} catch (Exception e) {
			// Any failure, including the key lookup, discards the partly built text.
			contentText.setText("数据解析出错");
			e.printStackTrace();
		}
	}
}
