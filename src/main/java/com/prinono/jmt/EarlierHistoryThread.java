package com.prinono.jmt;

import com.quaviro.sled.activity.MessageChatActivity;

/**
 * Fetches the roaming history of a conversation with unread messages. The older chat keeps no
 * roaming history on the server (NewChatManager.loadNetworkHistoryMsgs answers empty), so there
 * is nothing to fetch and the thread ends at once.
 */
public class EarlierHistoryThread extends Thread {

	public EarlierHistoryThread(MessageChatActivity activity) {
	}
}
