/*
 * Serves one chat screen bound to a conversation partner. It loads messages either from the
 * server, saving unseen ones to ChatMessageStore, or page by page from the store, using
 * AsyncTasks, and it reports through MessageLoadCallback with codes 0, 1 or 2. The loading flag
 * blocks overlapping local loads, and both loaders clear it when they finish. Other helpers delete
 * a message and broadcast the deletion, mark a conversation read on a background thread and
 * broadcast that, post Runnables to the UI thread, and copy text to the clipboard.
 */
package com.prinono.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.PushContentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息辅助类
 * 提供消息广播、UI线程执行、消息加载等功能
 */
public class ChatMessageHelper {
	private Activity activity;
	/**
	 * Created in the constructor with the no-arg Handler, so the constructing thread must have a
	 * Looper, normally the UI thread.
	 */
	private Handler handler;
	/**
	 * The partner whose messages pass the filter in loadHistoryMessages, and whose conversation
	 * clearMessages marks read.
	 */
	private String talkWithId;
	private String talkWithName;
	private int talkType;
	private String targetId;
	/**
	 * Set only by loadLocalMessages. Both loaders clear it in onPostExecute.
	 */
	private boolean loading;
	private HashMap<String, Integer> unreadCounts;
	
	/**
	 * 构造函数
	 * @param act Activity实例
	 * @param tid 目标ID
	 * @param twi 对方用户ID
	 * @param twn 对方用户名
	 * @param tty 消息类型
	 */
	public ChatMessageHelper(Activity act, String tid, String twi, String twn, int tty) {
		this.loading = false;
		this.handler = new Handler();
		this.activity = act;
		this.targetId = tid;
		this.talkWithId = twi;
		this.talkWithName = twn;
		this.talkType = tty;
		this.unreadCounts = new HashMap<String, Integer>();
	}
	
	/**
	 * 创建拉取数据消息模型
	 * @param pushType 推送类型
	 * @param fromId 发送者ID
	 * @param defaultFromType 默认发送者类型
	 * @param contentType 内容类型
	 * @return PushContentModel 构建的消息模型
	 */
	public static PushContentModel buildPullLoadModel(int pushType, String fromId, int defaultFromType, String contentType) {
		// The fixed message id marks this as a pull-load placeholder rather than a real message.
		// The fromType is set only when the caller passes 5; otherwise the model keeps its own
		// default.
		PushContentModel datePullModel = new PushContentModel();
		datePullModel.setMsgID("CONTENT_TYPE_PULL_LOAD_DATA");
		datePullModel.setContent(contentType);
		datePullModel.setMsgType(pushType);
		datePullModel.setNeedShowTime(false);
		datePullModel.setSendTime(System.currentTimeMillis());
		datePullModel.setFromID(fromId);
		datePullModel.setRecReceipt(false);
		if (defaultFromType == 5)
			datePullModel.setFromType(5);
		return datePullModel;
	}
	
	/**
	 * 解析JSON消息为消息模型
	 * @param json JSON消息对象
	 * @param talkType 消息类型
	 * @return PushContentModel 解析后的消息模型
	 */
	private PushContentModel parseMessage(JSONObject json, int talkType) {
		// Any of the getString/getInt fields missing or mistyped raises JSONException, which is
		// printed, and the method returns null. The talkType argument plays no part in the result.
		if (json != null) {
			PushContentModel mode = new PushContentModel();
			try {
				String msgId = json.getString("msg_id");
				int msgType = json.getInt("msg_type");
				String fromId = json.getString("from_id");
				String fromName = json.getString("from_name");
				int fromType = json.getInt("from_type");
				String toId = json.getString("to_id");
				String toName = json.getString("to_name");
				int toType = json.getInt("to_type");
				String content = json.getString("content");
				java.util.Date date = JsonFieldReader2.getDate(json, "send_time");
				long sendTime = date.getTime();
				String fromCompany = JsonFieldReader2.getString(json, "from_company");
				String toCompany = JsonFieldReader2.getString(json, "to_company");
				boolean isRead = JsonFieldReader2.getBoolean(json, "is_read");
				String userId = JsonFieldReader2.getString(json, "user_id");
				// The default is user_id, but a to_id naming the current user replaces it. For
				// example, with to_id "u1,u2" and current user u2, userId becomes u2. If no entry
				// matches, user_id stays.
				mode.setUserId(userId);
				if (toId != null && !TextUtils.isEmpty(toId)) {
					if (TextUtils.indexOf(toId, ",") != -1) {
						String[] toIds = TextUtils.split(toId, ",");
						String[] arr2 = toIds;
						int i = arr2.length;
						for (int k = 0; k < i; k++) {
							String Id = arr2[k];
							// A current user must exist whenever to_id is non-empty, since its id
							// is read here.
							if (LoginManager.getCurrentUser().getUserId().equals(Id)) {
								mode.setUserId(Id);
								break;
							}
						}
					} else if (LoginManager.getCurrentUser().getUserId().equals(toId))
						mode.setUserId(toId);
				} else {
					// A null or empty to_id is treated as an admin message.
					mode.setUserId("admin");
				}
				mode.setMsgID(msgId);
				// The partner is always the sender, so the history filter below compares senders
				// with talkWithId.
				mode.setTalkWithID(fromId);
				mode.setMsgType(msgType);
				mode.setContent(content);
				mode.setFromCompany(fromCompany);
				mode.setFromID(fromId);
				mode.setFromName(fromName);
				mode.setFromType(fromType);
				mode.setToCompany(toCompany);
				mode.setToID(toId);
				mode.setToName(toName);
				mode.setToType(toType);
				mode.setSendTime(sendTime);
				mode.setTalkWithName(fromName);
				if (isRead)
					mode.setIsRead(1);
				else
					mode.setIsRead(0);
				return mode;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 获取消息类型
	 * @return int 消息类型
	 */
	public int getTalkType()
	{
		return talkType;
	}
	
	/**
	 * 发送消息广播（删除消息）
	 * @param message 要删除的消息
	 */
	public void sendMessageBroadcast(PushContentModel message)
	{
		// The store row is removed before the broadcast, so receivers that requery the store no
		// longer see it. The model travels in the extra "message.PushContentModel".
		ChatMessageStore.deleteMessage(message);
		Intent intent = new Intent();
		intent.setAction(AppConstants.deleteOneMsgAction);
		intent.putExtra("message.PushContentModel", message);
		this.activity.sendBroadcast(intent);
	}
	
	/**
	 * 在UI线程执行任务
	 * @param action 要执行的Runnable
	 */
	public void postOnUiThread(Runnable action)
	{
		this.postOnUiThreadDelayed(action, 0L);
	}
	
	/**
	 * 延迟在UI线程执行任务
	 * @param action 要执行的Runnable
	 * @param delayMillis 延迟时间（毫秒）
	 */
	public void postOnUiThreadDelayed(final Runnable action, long delayMillis)
	{
		// The delay runs on the handler's Looper. runOnUiThread then runs the action at once if
		// that Looper is the UI thread, and posts it otherwise.
		this.handler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				activity.runOnUiThread(action);
			}
		}, delayMillis);
	}
	
	/**
	 * 复制文本到剪贴板
	 * @param text 要复制的文本
	 */
	public void copyToClipboard(String text)
	{
		ClipboardManager clipboard = (ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		Toast.makeText(this.activity, "已复制到剪切板", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 加载历史消息（从服务器）
	 * @param targetId 目标ID
	 * @param targetType 目标类型
	 * @param time 时间戳（0表示最新）
	 * @param callback 加载完成回调
	 */
	public void loadHistoryMessages(final String targetId, final int targetType, final long time, final MessageLoadCallback callback) {
		// Unlike loadLocalMessages, this method neither checks nor sets loading, but its
		// onPostExecute still clears the flag.
		AsyncTask<Void, Void, Integer> loadMsgTask = new AsyncTask<Void, Void, Integer>() {
			List<PushContentModel> list = null;
			
			@Override
			protected Integer doInBackground(Void... arg0)
			{
				if (targetId != null)
				{
					// The request always asks for the first 20 messages. A time of 0 omits
					// dateTime, which the Javadoc calls newest.
					String url = String.format("msgCenter/getHistoryMsgs?targetId=%s&targetType=%d&skip=0&limit=20&$format=json", new Object[] { targetId, Integer.valueOf(targetType) });
					if (time != 0L)
						url = url + "&dateTime=" + time;
					try
					{
						// Spaces are encoded as %20 because the targetId may contain them.
						url = url.trim().replace(" ", "%20");
						Logger.debug("url: " + url);
						String responseText = ApiClient.getRaw(url);
						JSONObject json = new JSONObject(responseText);
						JSONArray msgArrayJson = json.getJSONArray("messages");
						// An empty messages array gives no-data (0) before total is read. A
						// total of 0 gives no-data (0).
						if ((msgArrayJson == null) || (msgArrayJson.length() <= 0))
							return Integer.valueOf(0);
						int total = json.getInt("total");
						// A negative total counts as failure (1), not as no-data.
						if (total < 0)
							return Integer.valueOf(1);
						if (total == 0)
						{
							return Integer.valueOf(0);
						}
						this.list = new ArrayList<PushContentModel>();
						
						// The walk runs from the last element to the first, so the list ends up in
						// reverse server order.
						for (int i = msgArrayJson.length() - 1; i >= 0; i--)
						{
							JSONObject msgJson = msgArrayJson.getJSONObject(i);
							PushContentModel mode = parseMessage(msgJson, targetType);
							// Messages already in the store are neither saved again nor returned.
							// A page of known messages therefore yields code 2 with an empty list.
							if ((mode == null) || (mode.getMsgID() == null) || ChatMessageStore.messageExists(mode.getMsgID()))
								continue;
							ChatMessageStore.saveMessage(mode);
							// Every new message is saved, but only those sent by talkWithId reach
							// the callback. The match is on the field, not on the targetId
							// argument.
							if (mode.getTalkWithID().equals(talkWithId))
								this.list.add(mode);
						}
						return Integer.valueOf(2);
					} catch (Exception e)
					{
						e.printStackTrace();
						// A failure mid-loop returns 1 with the list holding whatever was added
						// before it.
						return Integer.valueOf(1);
					}
				}
				// A null targetId fails with a null list.
				return Integer.valueOf(1);
			}
			
			@Override
			protected void onPostExecute(Integer result)
			{
				loading = false;
				super.onPostExecute(result);
				// Runs on the UI thread. The list is null for a null targetId, an empty array or a
				// total of 0 or less.
				callback.onMessagesLoaded(this.list, result);
			}
			
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				Logger.debug("loadMsgTask is running ");
			}
		};
		loadMsgTask.execute(new Void[0]);
	}
	
	/**
	 * 加载本地消息（从数据库）
	 * @param targetId 目标ID
	 * @param time 消息发送时间（之前的消息）
	 * @param callback 加载完成回调
	 */
	public void loadLocalMessages(final String targetId, final long time, final MessageLoadCallback callback) {
		// A call made while a local load is running is dropped without ever invoking its callback.
		if (!ChatMessageHelper.this.loading) {
			ChatMessageHelper.this.loading = true;
			AsyncTask<Void, Void, Integer> loadMsgTask2 = new AsyncTask<Void, Void, Integer>() {
				List<PushContentModel> list = null;
				
				@Override
				protected Integer doInBackground(Void... params) {
					this.list = ChatMessageStore.listMessagesBefore(targetId, time);
					// The store cannot signal failure here: null or empty both give 0.
					if ((this.list != null) && (this.list.size() != 0))
						return Integer.valueOf(2);
					return Integer.valueOf(0);
				}
				
				@Override
				protected void onPostExecute(Integer result) {
					ChatMessageHelper.this.loading = false;
					super.onPostExecute(result);
					callback.onMessagesLoaded(this.list, result);
				}
			};
			loadMsgTask2.execute(new Void[0]);
		}
	}
	
	/**
	 * 标记消息为已读
	 */
	public void clearMessages() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The store is marked read before the broadcast, so listeners that requery see the
				// updated state. The broadcast goes through the application instance and carries
				// talkWithId.
				ChatMessageStore.markAsRead(talkWithId);
                Intent intent = new Intent(AppConstants.readedOneMsgAction);
                intent.putExtra("talkWithId", talkWithId);
                BingoApplication.getInstance().sendBroadcast(intent);
			}
		};
		thread.start();
	}
	
	/**
	 * 消息加载回调接口
	 */
	public interface MessageLoadCallback {
		/**
		 * 消息加载完成回调
		 * @param messages 消息列表
		 * @param result 加载结果 1:失败, 2:成功, 0:无数据
		 */
		void onMessagesLoaded(List<PushContentModel> messages, int result);
	}
}
