/*
 * Keeps a process-wide in-memory list of received messages, deduplicated by message id.
 * PushMessageProcessor adds messages and updates their status, and NotificationHelper reads the
 * counts to build its text. The list has no synchronization of its own, so concurrent callers have
 * to serialize access themselves.
 */
package com.prinono.app;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息队列
 *
 */
public class MessageCache {
	private static List<MessageModel> messages = new ArrayList<MessageModel>();
	
	public static List<MessageModel> getMessages() {
		try {
			return messages;
		} catch (Exception e) {
		}
		return new ArrayList<MessageModel>();
	}
	
	/**
	 * Null is ignored, and a message whose id is already cached is dropped. The comparison calls
	 * pm.getMsgId().equals, so pm needs a non-null id.
	 */
	public static void addMessage(MessageModel pm) {
		if (pm == null) {
			return;
		}
		try {
			for (MessageModel m : messages) {
				if (pm.getMsgId().equals(m.getMsgId())) {
					Log.d("MessageOperateApi", "msg has exsit before.");
					return;
				}
			}
			messages.add(pm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every entry with a matching id is updated, because the loop does not stop at the first
	 * match.
	 */
	public static void updateStatus(String msgId, int status) {
		try {
			for (MessageModel pm : messages) {
				if (msgId.equals(pm.getMsgId())) {
					pm.setPushStatus(status);
				}
			}	
		} catch (Exception e) {
		}
	}
	
	/**
	 * msgId must be non-null, because equals is called on it.
	 */
	public static boolean containsMessage(String msgId) {
		for (MessageModel pm : messages) {
			if (msgId.equals(pm.getMsgId())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Both counters rise once per cached message, so each equals size(). For example, three cached
	 * messages give {3, 3}.
	 */
	public static int[] getPendingStats() {
		int persons = 0;
		int msgs = 0;
		
		for (MessageModel pm : getMessages()) {
			int size = MessageCache.size();
			if (size > 0) {
				msgs++;
				persons ++;
			}
		}
		
		return new int[] { persons, msgs }; 
	}
	
	public static int size() {
		return messages.size();
	}
}
