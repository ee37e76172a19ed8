/*
 * A tap builds the card's target parameters and passes them, together with the card's
 * action_params, to ActionDispatcher.
 */
package com.prinono.jmt;

import android.view.View;

import com.prinono.app.ActionDispatcher;
import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.msgctr.chatview.ChatOtherCommon1View;

import java.util.HashMap;
import java.util.Map;

/**
 * A tap on an older card message runs its action_params, with the card's title and its sender as
 * the target.
 */
public class CommonClickListener implements View.OnClickListener {

	private final String title;
	private final MessageModel model;
	private final String actionParams;

	public CommonClickListener(ChatOtherCommon1View cell, String title, MessageModel model, String actionParams) {
		this.title = title;
		this.model = model;
		this.actionParams = actionParams;
	}

	@Override
	public void onClick(View v) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("title", title);
			// The sender type is turned into a string by concatenation, because the map holds only
			// strings.
			params.put("targetType", "" + model.getFromType());
			params.put("targetId", model.getFromId());
			// Any exception from building or dispatching is printed and dropped. A bad action then
			// leaves the tap without effect instead of being thrown out of the click handler.
			ActionDispatcher.invokeAction(v.getContext(), actionParams, params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
