package com.quaviro.sled.pushmsg.chatview;

import android.widget.TextView;

import com.quaviro.sled.model.PushContentModel;

public class PushChatTipsView extends PushChatBaseView {

	TextView tips;

	@Override
	public void setData(PushContentModel msg) {
		super.setData(msg);
		// The raw content string is shown as the tip without parsing.
		tips.setText(msg.getContent());
	}

	protected PushChatTipsView(){
		super(null, null, null, 0, 0);
	}
}
