/*
 * Shows a tip message as its raw content in a single text view, using view type 14.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.content.Context;
import android.widget.TextView;

import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.ChatMessageHelper;
import com.prinono.app.R;

public class PushChatTipsView extends PushChatBaseView {

	TextView tips;

	public PushChatTipsView(Context context, ChatMessageHelper chatManager, PushContentModel msg) {
		super(context, chatManager, msg, R.layout.ui_refresh_listview_cell_tips, 14);
		tips = (TextView) findViewById(R.id.cell_tips);
	}

	@Override
	public void setData(PushContentModel msg) {
		super.setData(msg);
		// The base setData runs first and handles the time label and the peer name.
		tips.setText(msg.getContent());
	}

	protected PushChatTipsView(){
		super(null, null, null, 0, 0);
	}
}
