package com.prinono.jmt;

import com.prinono.app.ChatMessageStore;

public class StringUtils {
	/**
	 * The unread message count, the same one MainActivity shows on the me tab.
	 */
	public static int getUnreadCount() {
		return ChatMessageStore.countUnread();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
