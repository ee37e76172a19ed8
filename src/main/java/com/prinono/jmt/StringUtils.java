package com.prinono.jmt;

import com.prinono.app.ChatMessageStore;
import com.quaviro.sled.dao.MessageOperateApi;
import com.quaviro.sled.model.MessageModel;

import java.util.List;

public class StringUtils {
	/**
	 * The unread message count, the same one MainActivity shows on the me tab.
	 */
	public static int getUnreadCount() {
		return ChatMessageStore.countUnread();
	}

	/**
	 * The latest stored message of each conversation, newest first, as the older message centre
	 * lists them.
	 */
	public static List<MessageModel> getConversations() {
		return MessageOperateApi.getMessageDifferentTalkWidthId();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
