/*
 * Static helpers that store, query and update chat message rows for MessageModel through the query
 * builders, plus a few raw SQL reads. Most per-user queries take the user id from
 * AuthManager.getLoginInfo(), so they need a logged-in user. Without one, the caught exception
 * turns into null, 0 or an empty list, depending on the method. Paging works as a pair:
 * getInitiateMessage loads the newest page of a conversation, and getMoreMessage then loads older
 * pages before the earliest send time shown. Nearly every method swallows database errors, so the
 * caller gets no sign that a write failed.
 */
package com.quaviro.sled.dao;

import android.database.Cursor;

import com.prinono.app.ServiceManager;
import com.prinono.app.DeleteQuery;
import com.prinono.app.SelectQuery;
import com.prinono.app.UpdateBuilder;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.MessageModel;
import com.quaviro.util.LogPrint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageOperateApi {

    //获取初次绘画界面数据条数
    public static final int NUM_OF_INIT_ITEM = 10;
    /**
     * NUM_OF_INIT_ITEM (10) sizes the first page from getInitiateMessage, and this value (6) sizes
     * each older page from getMoreMessage.
     */
    public static final int NUM_OF_MORE_ITEM = 6;

    /**
     * 消息是否已存在
     *
     * @param msgId
     */
    public static boolean isMsgExist(String msgId) {
        // A null id returns false with no query. Unlike getMessageByMsgId, a query failure here is
        // not caught and reaches the caller.
        if (msgId != null) {
            MessageModel msg = new SelectQuery().from(MessageModel.class).where("msg_id=?", msgId)
                    .limit(1).executeSingle();
            return msg != null;
        }
        return false;
    }

    /**
     * 更新内容
     *
     * @param msg
     */
    public static void updateMsgContent(MessageModel msg) {
        if (msg != null) {
            try {
                // The filter is msg_id alone, so every row with this id gets the content, whatever
                // its is_received value.
                new UpdateBuilder(MessageModel.class).set("content=?", msg.getContent())
                        .where("msg_id=?", msg.getMsgId()).execute();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 更新内容的磁盘地址
     *
     * @param msgId
     * @param content
     */
    public static void updateMsgDiskUrl(String msgId, String content) {
        try {
            // No null check: the given value goes into the content column of each row with this
            // msg_id, and failures are dropped.
            new UpdateBuilder(MessageModel.class).set("content=?", content)
                    .where("msg_id=?", msgId).execute();
        } catch (Exception e) {
        }
    }

    /**
     * @param msg
     */
    public static void updateMsgDiskUrl(MessageModel msg) {
        if (msg != null) {
            updateMsgDiskUrl(msg.getMsgId(), msg.getContent());
        }
    }

    /**
     * 刷新附件消息发送时间，和附件消息已经收到的条件
     *
     * @param msg
     */
    public static void updateMsgSendTime(MessageModel msg) {
        if (msg != null) {
            try {
                // Matching on is_received as well as msg_id limits the change to the row with the
                // same direction as msg.
                new UpdateBuilder(MessageModel.class).set("send_time=?", msg.getSendTime())
                        .where("msg_id=? and is_received=?", msg.getMsgId(), msg.getIsReceived())
                        .execute();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 刷新关键字
     *
     * @param msg
     */
    public static void updateMsgKeyword(MessageModel msg) {
        if (msg != null) {
            try {
                new UpdateBuilder(MessageModel.class).set("keyword=?", msg.getKeyword())
                        .where("msg_id=?", msg.getMsgId()).execute();
            } catch (Exception e) {
            }
        }
    }

    /*
     * 通过messageid来查找数据库返回一个MessageModel的实体
     */
    public static MessageModel getMessageByMsgId(String msgId) {
        if (msgId != null) {
            try {
                // Returns the first row with this msg_id, or null when the id is null, no row
                // matches, or the query fails.
                MessageModel msg = new SelectQuery().from(MessageModel.class).where("msg_id=?", msgId)
                        .limit(1).executeSingle();
                return msg;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * @param msgId  消息id
     * @param status send_status字段值
     */
    public static void updateMsgSendStatus(String msgId, int status) {
        if (msgId != null) {
            try {
                // Sets the status on every row with this msg_id; a null id skips the update.
                new UpdateBuilder(MessageModel.class).set("send_status=?", status).where("msg_id=?", msgId)
                        .execute();
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param msgId
     * @param path  本地路径
     */
    public static void updateLocFilePath(String msgId, String path) {
        try {
            String value;
            // A null path is stored as an empty string rather than as null.
            if (path == null) {
                value = "";
            } else {
                value = path;
            }
            new UpdateBuilder(MessageModel.class).set("file_path=?", value).where("msg_id=?", msgId)
                    .execute();
        } catch (Exception e) {
        }
    }

    /**
     * 更新消息文件原路径地址
     *
     * @param msg
     */
    public static void updateLocFilePath(MessageModel msg) {
        if (msg != null) {
            updateLocFilePath(msg.getMsgId(), msg.getFilePath());
        }
    }

    /**
     * 保存消息
     *
     * @param msg
     */
    public static void saveMessage(MessageModel msg) {
        if (msg != null) {
            try {
                // A row counts as a duplicate when both msg_id and is_received match. In that case
                // nothing is saved and only a debug line is logged, so the first stored copy wins.
                MessageModel msgOld = new SelectQuery().from(MessageModel.class).where("msg_id=? and is_received=?", msg.getMsgId(), msg.getIsReceived()).executeSingle();
                if (msgOld != null) {
                    LogPrint.debug("msg has save before.");
                } else
                    msg.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 第一次获取某个人的消息
     *
     * @param talkWithId ，此人的人员ID
     */
    public static List<MessageModel> getInitiateMessage(String talkWithId) {
        LogPrint.debug("get initiate messages, talk with id: " + talkWithId);
        // A null talkWithId returns null; a null login or a query failure also ends in null
        // through the catch below.
        if (talkWithId == null) {
            return null;
        }
        try {
            // Rows with msg_type 97 or -1, or with is_visible other than 1, are left out. The
            // newest 10 are taken by send_time descending.
            List<MessageModel> models = new SelectQuery()
                    .from(MessageModel.class)
                    .where("user_id=? and talk_with_id=? and msg_type<>? and msg_type<>? and is_visible=1",
                            AuthManager.getLoginInfo().getUserId(), talkWithId, 97, -1)
                    .orderBy("send_time desc")
                    .limit(NUM_OF_INIT_ITEM)
                    .execute();

            // Turns the newest-first result into oldest-first order. For example, if messages have
            // times 1 to 15, the query yields 15 down to 6 and the caller gets 6 up to 15.
            Collections.reverse(models);//第一次获取的数据进行倒置
            return models;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取更多消息
     *
     * @param talkWithId ，此人的人员ID
     * @param sendTime   第一个显示的消息的发送时间
     */
    public static List<MessageModel> getMoreMessage(String talkWithId, long sendTime) {
        LogPrint.debug("get more messages, talk with id: " + talkWithId + "; sendTime: " + sendTime);
        if (talkWithId == null) {
            return null;
        }
        try {
            // Only rows strictly earlier than sendTime are read, newest first, with mId breaking
            // ties on equal times. For example, if the earliest shown time is 6 and rows at 1 to 5
            // remain, the query yields 5 down to 1, which the reverse below turns into 1 to 5.
            List<MessageModel> models = new SelectQuery()
                    .from(MessageModel.class)
                    .where("user_id=? and talk_with_id=? and msg_type<>? and msg_type<>? and is_visible=1 and send_time<?",
                            AuthManager.getLoginInfo().getUserId(), talkWithId, 97, -1, sendTime)
                    .orderBy("send_time desc, mId desc")
                    .limit(NUM_OF_MORE_ITEM)
                    .execute();

            Collections.reverse(models);
            return models;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将所有发送中或者发送失败的消息，改成发送失败
     */
    public static void setInitDataStatusSendFailed() {
        try {
            // Applies to every row in the table, for any user; only rows whose send_status is 3
            // are left as they are.
            new UpdateBuilder(MessageModel.class).set("send_status=?",
                    2).where("send_status!=3")
                    .execute();

        } catch (Exception e) {

        }
    }

    /**
     * 获取所有消息的条数
     */
    public static int getAllMessageCount() {
        int i = 0;
        try {
            // Counts every row in the table, for all users, and falls back to 0 on failure.
            i = new SelectQuery().from(MessageModel.class).count();
        } catch (Exception e) {

        }
        return i;
    }

    /**
     * 获取所有的发送者ID（会话的列表，通过聊天人的ID去重）
     *
     * @return
     */
    public static List<MessageModel> getMessageDifferentTalkWidthId() {
        List<MessageModel> data;
        try {
            // Returns one row per talk_with_id for the current user, skipping msg_type -1 and
            // invisible rows. Conversations come back with the most recent send_time first.
            String sqlString = "SELECT * FROM (select * from new_message where user_id=? and msg_type!=-1 and is_visible=1 order by send_time asc) GROUP BY talk_with_id ORDER BY max(send_time) desc ";
            Cursor cr = ServiceManager.getDatabase().rawQuery(sqlString,
                    new String[]{AuthManager.getLoginInfo().getUserId()});
            data = new ArrayList<MessageModel>();
            MessageModel m;
            while (cr.moveToNext()) {
                m = new MessageModel();
                m.loadFromCursor(cr);
                data.add(m);
            }
            // Each row is loaded into a fresh MessageModel. Any failure, including a null login,
            // leaves an empty list, so callers never get null.
            cr.close();
        } catch (Exception e) {
            data = new ArrayList<MessageModel>();
        }

        return data;
    }

    /**
     * 获取未读消息的条数
     */
    public static int getUnreadMessageCount() {
        int i = 0;
        try {
            // Counts rows with is_read 0 across all conversations of the current user; returns 0
            // on failure.
            i = new SelectQuery().from(MessageModel.class)
                    .where("user_id=? and is_read=?", AuthManager.getLoginInfo().getUserId(), 0)
                    .count();
        } catch (Exception e) {

        }
        return i;
    }

    /**
     * 用户获取会话列表未读消息条数，注意区别消息未读（这个是获取消息的未读）
     *
     * @return int[0]:有未读消息的聊天人数，int[1]:总的未读消息数量
     */
    public static int[] getUnreadInfo() {
        int unreadedPersonNum = 0;
        int unreadedNum = 0;
        List<MessageModel> msgList = MessageOperateApi.getMessageDifferentTalkWidthId();
        int unreadOne = 0;
        // Runs one count query per conversation from getMessageDifferentTalkWidthId. For example,
        // if conversations A, B and C have 3, 0 and 2 unread, the result is {2, 5}.
        for (MessageModel msgModel : msgList) {
            unreadOne = getUnreadByTalkWithId(msgModel.getTalkWithId());
            if (unreadOne > 0) {
                unreadedPersonNum++;
                unreadedNum += unreadOne;
            }
        }
        return new int[]{unreadedPersonNum, unreadedNum};
    }

    /**
     * 用户获取会话列表未读消息，注意区别消息未读（这个是获取消息的未读）
     *
     * @return int
     */
    public static int getUnreadByTalkWithId(String talk_with_id) {
        int i = 0;
        try {
            // Counts only the current user's rows with is_read 0 in this conversation, so another
            // user's rows never add to it.
            i = new SelectQuery().from(MessageModel.class)
                    .where("user_id=? and talk_with_id=? and is_read=?",
                            AuthManager.getLoginInfo().getUserId(), talk_with_id, 0).count();
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * 某个聊天人的消息已疑读（已经看到）
     */
    public static void setTargetTalkWithIdDataReaded(String id) {
        try {
            // Only the current user's unread rows in this conversation are changed; rows already
            // read are not matched.
            new UpdateBuilder(MessageModel.class).set("is_read=?", 1)
                    .where("user_id=? and talk_with_id=? and is_read=?",
                            AuthManager.getLoginInfo().getUserId(), id, 0).execute();
        } catch (Exception e) {
        }
    }

    /**
     * 删除一条
     */
    public static void deleteMessage(MessageModel msg) {
        try {
            // Matches msg_id and is_received, so only the copy with the same direction is removed.
            // A null msg raises an exception that is caught and dropped.
            new DeleteQuery().from(MessageModel.class).where("msg_id=? and is_received=?",
                    msg.getMsgId(), msg.getIsReceived()).execute();
        } catch (Exception e) {
        }
    }

    public static void updateMessageSendStatus(MessageModel msg) {
        // Has no null check or try/catch, so a null msg or a database error reaches the caller.
        new UpdateBuilder(MessageModel.class).set("send_status=?",
                msg.getSendStatus()).where("msg_id=? and is_received=?", msg.getMsgId(),
                msg.getIsReceived()).execute();
    }

    /**
     * 更新缩略图路径
     *
     * @param msg
     */
    public static void updateThumbnailPath(MessageModel msg) {
        if (msg == null) {
            return;
        }
        try {
            String path = msg.getThumbnailPath();
            // Writes the thumbnail path to every row with this msg_id, whatever its is_received
            // value.
            new UpdateBuilder(MessageModel.class).set("thumbnail_path=?", path)
                    .where("msg_id=?", msg.getMsgId()).execute();
        } catch (Exception e) {

        }
    }

    /**
     * 得到最新的缩率图路径
     *
     * @param msg
     * @return
     */
    public static String getThumbnailPath(MessageModel msg) {
        String thumbnailPath = null;
        if (msg != null) {
            try {
                // Reads the stored thumbnail path back by msg_id and created_time. Gives null when
                // msg is null, no row matches, or the query fails.
                MessageModel dbMsg = new SelectQuery()
                        .from(MessageModel.class)
                        .where("msg_id=? and created_time=?", msg.getMsgId(),
                                msg.getCreatedTime()).limit(1).executeSingle();
                if (dbMsg != null) {
                    thumbnailPath = dbMsg.getThumbnailPath();
                }
            } catch (Exception e) {

            }
        }
        return thumbnailPath;
    }

    public static void updateLocalPath(MessageModel msg) {
        if (msg == null) {
            return;
        }
        try {
            String path = msg.getFilePath();
            // Unlike updateLocFilePath, a null path is written as it is, not turned into an empty
            // string.
            new UpdateBuilder(MessageModel.class).set("file_path=?", path)
                    .where("msg_id=?", msg.getMsgId()).execute();
        } catch (Exception e) {

        }
    }

    /**
     * 得到最新的本地路径
     *
     * @param msg
     * @return
     */
    public static String getLocalPath(MessageModel msg) {
        String path = null;
        if (msg != null) {
            try {
                // Uses the same msg_id and created_time lookup as getThumbnailPath, reading
                // file_path instead; gives null on a missing row or a failure.
                MessageModel dbMsg = new SelectQuery()
                        .from(MessageModel.class)
                        .where("msg_id=? and created_time=?", msg.getMsgId(),
                                msg.getCreatedTime()).limit(1).executeSingle();
                if (dbMsg != null) {
                    path = dbMsg.getFilePath();
                }
            } catch (Exception e) {

            }
        }
        return path;
    }

    /**
     * 保存音频当期是否播放状态
     *
     * @param msg
     */
    public static void updateVoicePlayStatus(MessageModel msg) {
        if (msg == null) {
            return;
        }
        try {
            int status = msg.getIsVoicePlayed();
            // Copies the in-memory played flag to every row with this msg_id.
            new UpdateBuilder(MessageModel.class).set("is_voice_played=?", status)
                    .where("msg_id=?", msg.getMsgId()).execute();
        } catch (Exception e) {

        }
    }

    /**
     * 本地生成欢迎消息内容
     *
     * @return
     */
    public static String generateWelcomeMsgContent() {
        // Builds a JSON object with a "contents" array holding one item, and a "type" of 5. The
        // item has an "action_type", an "action_param" and a nested "content" object with "title",
        // "brief" and "more". If building it throws, the trace is printed and null is returned.
        String msgContentStr = null;
        try {
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("action_type", 1);

            item.put("action_param", "http://www.baidu.com");
            JSONObject content = new JSONObject();
            content.put("title", "测试");
            content.put("brief", "测试");
            content.put("more", "点击查看全文");
            item.put("content", content);
            contents.put(item);

            JSONObject msgContent = new JSONObject();
            msgContent.put("contents", contents);
            msgContent.put("type", 5);

            msgContentStr = msgContent.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgContentStr;
    }

}
