/*
 * Reads and updates push messages stored locally as PushContentModel rows. When someone is logged
 * in, queries cover rows whose user_id is either the current user or "admin". When nobody is
 * logged in, they cover only the "admin" rows. talk_with_id selects the conversation partner
 * passed in as userId or fromId. Every method except messageExists catches its exceptions and
 * returns 0, an empty list, null or nothing. Callers must therefore handle null from the list and
 * lookup methods.
 */
package com.prinono.app;

import android.database.Cursor;

import com.quaviro.sled.model.PushContentModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMessageStore {
	/**
	 * Counts messages with is_read 0 in the conversation with userId. Any query error yields 0.
	 */
	public static int countUnreadFrom(String userId) {
		try {
			if (LoginManager.isLoggedIn()) {
				String userId1 = LoginManager.getCurrentUser().getUserId();
				return new QueryBuilder()
						.from(PushContentModel.class)
						.where("user_id in (?,?) and talk_with_id=? and is_read=?",
								userId1, "admin", userId, 0).count();
			} else {
				return new QueryBuilder()
						.from(PushContentModel.class)
						.where("user_id=? and talk_with_id=? and is_read=?", "admin",
								userId, 0).count();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns one row per from_id, conversations ordered newest first by max(send_time). The inner
	 * query sorts by send_time ascending, but which row of each group is loaded is left to SQLite.
	 * Rows with msg_type -1 are excluded, and any exception gives an empty list.
	 */
	public static List<PushContentModel> listRecentChats() {
		try {
			List<PushContentModel> list = new ArrayList<PushContentModel>();
			
			if(LoginManager.isLoggedIn())
			 {
			String sql1 = String.format(
					"SELECT * FROM (select * from push_content where user_id in ('%s','%s') and msg_type!=-1 order by send_time asc) GROUP BY from_id ORDER BY max(send_time) desc",
					LoginManager.getCurrentUser().getUserId(), "admin");
			Cursor cursor = ServiceManager.getDatabase().rawQuery(sql1, null);
			while (cursor.moveToNext()) {
				PushContentModel message = new PushContentModel();
				message.loadFromCursor(cursor);
				list.add(message);
			}
		 cursor.close();
		 }
			else
			{
			String sql2 = String.format(
					"SELECT * FROM (select * from push_content where user_id='%s' and msg_type!=-1 order by send_time asc) GROUP BY from_id ORDER BY max(send_time) desc",
					"admin");
			Cursor cursor2 = ServiceManager.getDatabase().rawQuery(sql2, null);
			while (cursor2.moveToNext()) {
				PushContentModel message = new PushContentModel();
				message.loadFromCursor(cursor2);
				list.add(message);
			}
			cursor2.close();
		 }
			return list;
		} catch (Exception e) {
			return new ArrayList<PushContentModel>();
		}
	}

	/**
	 * Pages backwards through a conversation. It takes the 6 messages sent strictly before
	 * sendTime, newest first with mId as tie-breaker, then reverses them into chronological order.
	 * A null fromId or a query error returns null.
	 */
	public static List<PushContentModel> listMessagesBefore(String fromId,
			long sendTime) {
		if (fromId == null)
			return null;
		try {
			if (LoginManager.isLoggedIn()) {
				String userId = LoginManager.getCurrentUser().getUserId();
				List<PushContentModel> result = new QueryBuilder()
						.from(PushContentModel.class)
						.where("user_id in (?,?) and talk_with_id=? and send_time<?",
								userId, "admin", fromId, sendTime).orderBy("send_time desc, mId desc")
						.limit(6).list();
				Collections.reverse(result);
				return result;
			} else {
				List<PushContentModel> result = new QueryBuilder()
						.from(PushContentModel.class)
						.where("user_id=? and talk_with_id=? and send_time<?",
								"admin", fromId, sendTime).orderBy("send_time desc, mId desc")
						.limit(6).list();
				Collections.reverse(result);
				return result;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Deletes every row sharing the message's msg_id. Errors, including a null message, are
	 * swallowed.
	 */
	public static void deleteMessage(PushContentModel message) {
		try {
			new DeleteBuilder().from(PushContentModel.class).where("msg_id=?",
					message.getMsgID()).execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Counts unread messages across all conversations visible for the current login state,
	 * returning 0 on error.
	 */
	public static int countUnread() {
		if (LoginManager.isLoggedIn()) {
			String userId = LoginManager.getCurrentUser().getUserId();
			try {
				return new QueryBuilder()
						.from(PushContentModel.class)
						.where("user_id in (?,?) and is_read=?",
								userId, "admin", 0).count();
			} catch (Exception e) {
				return 0;
			}
		} else {
			try {
				return new QueryBuilder().from(PushContentModel.class).where(
						"user_id=? and is_read=?", "admin", 0).count();
			} catch (Exception e) {
				return 0;
			}
		}
	}

	/**
	 * Returns null for a null id, no match, or a query error.
	 */
	public static PushContentModel findMessage(String msgId) {
		if (msgId == null)
			return null;
		try {
			return new QueryBuilder().from(PushContentModel.class).where(
					"msg_id=?", msgId).limit(1).first();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Unlike its neighbours, this lets query exceptions reach the caller. A null id short-circuits
	 * to false before any query runs.
	 */
	public static boolean messageExists(String msgId) {
		return msgId != null && new QueryBuilder().from(PushContentModel.class).where(
				"msg_id=?", msgId).limit(1).first() != null;
	}

	/**
	 * Deduplicates by msg_id: the message is saved only when no stored row already has the same
	 * msg_id. Errors are printed and dropped.
	 */
	public static void saveMessage(PushContentModel message) {
		if (message == null)
			return;
		try {
			PushContentModel first = new QueryBuilder()
					.from(PushContentModel.class)
					.where("msg_id=?", message.getMsgID()).first();
			if (first != null) {
				Logger.debug("msg has save before.");
			} else {
				message.save();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	/**
	 * Returns the 10 most recent messages of the conversation, fetched newest first and then
	 * reversed into chronological order. Returns null on a null fromId or an error.
	 */
	public static List<PushContentModel> listLatestMessages(String fromId) {
		if (fromId == null)
			return null;
		try {
			List<PushContentModel> list = null;
			if (LoginManager.isLoggedIn()) {
				String userId = LoginManager.getCurrentUser().getUserId();
				list = new QueryBuilder().from(PushContentModel.class).where("user_id in (?,?) and talk_with_id=? ",userId,"admin",fromId).orderBy("send_time desc").limit(10).list();
			} else {
				list = new QueryBuilder().from(PushContentModel.class).where(
						"user_id=? and talk_with_id=? ",
						"admin", fromId).orderBy("send_time desc").limit(10).list();
			}
			Collections.reverse(list);
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sets is_read to 1 on every unread message in the conversation with fromId. Failures are
	 * ignored.
	 */
	public static void markAsRead(String fromId) {
		try {
			if (LoginManager.isLoggedIn()) {
				String userId = LoginManager.getCurrentUser().getUserId();
				new UpdateBuilder(PushContentModel.class).set("is_read=?", 1)
						.where("user_id in (?,?) and talk_with_id=? and is_read=?",
								userId, "admin", fromId,0).execute();
			} else {
				new UpdateBuilder(PushContentModel.class).set("is_read=?", 1)
						.where("user_id=? and talk_with_id=? and is_read=?",
								"admin", fromId,0).execute();
			}
		} catch (Exception e) {
		}
	}	
}
