/*
 * Holds the chat partner an Activity is currently talking with, and builds, stores and sends
 * messages addressed to that partner. Outgoing messages are built by generateMsg from the current
 * target fields, optionally saved through MessageOperateApi, and handed to the APNSManager
 * singleton for delivery. Resend, recall and read marking all go through that same send path.
 * History comes back asynchronously through OnLoadMessagesListener, and the two loaders share the
 * isLoading flag. The Activity given to the constructor backs clipboard access, toasts, starting
 * activities and posting work to the UI thread.
 */
package com.quaviro.sled.msgctr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.prinono.app.SelectQuery;
import com.prinono.app.UpdateBuilder;
import com.quaviro.BingoApplication;
import com.quaviro.exception.CustomException;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.apns.APNSManager;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.dao.MessageOperateApi;
import com.quaviro.sled.model.MessageModel;
import com.quaviro.util.ArrayUtil;
import com.quaviro.util.JsonUtil;
import com.prinono.app.Callbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChatManager {
	/**
	 * Callback for the history loaders; loadFinish runs from onPostExecute on the UI thread, and
	 * msgList may be null when the state is LOAD_STATES_EMPTY.
	 */
	public interface OnLoadMessagesListener{
		public static final int LOAD_STATES_EMPTY = 0;
		public static final int LOAD_STATES_FAILED = 1;
		public static final int LOAD_STATES_SUCCESS = 2;
		
		public void loadFinish(List<MessageModel> msgList, int loadState);
	}

	private Activity actInstance;
	private String currTalkWithId;
	private String currTalkWithCompany;
	private String currTalkWithName;
	private int talkWithType;
	/**
	 * Maps a message id to the send status recorded by setMsgRepStatus; a later put for the same
	 * id replaces the earlier status.
	 */
	private HashMap<String, Integer> msgIdRepCache;
	
	private MessageModel forwardMsg;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs this
	 * manager, so that thread must have a Looper.
	 */
	private Handler handler = new Handler();
	/**
	 * True while a local history load runs; it is set on the calling thread and cleared in
	 * onPostExecute.
	 */
	private boolean isLoading = false;
	
	public NewChatManager(Activity act, String talkCompany, String talkId, String talkName, int targetType){
		actInstance = act;
		currTalkWithCompany = talkCompany;
		currTalkWithId = talkId;
		currTalkWithName = talkName;
		talkWithType = targetType;
		
		msgIdRepCache = new HashMap<String, Integer>();
	}
	
	/**
	 * Messages generated after this call carry the new target; the status cache is left as it was.
	 */
	public void updateTolkTarget(String talkWithCompany, String talkId, String talkName, int targetType){
		this.currTalkWithCompany = talkWithCompany;
		this.currTalkWithId = talkId;
		this.currTalkWithName = talkName;
		this.talkWithType = targetType;
	}
	
	public void updateTalkWithName(String talkName){
		this.currTalkWithName = talkName;
	}

	public void setMsgRepStatus(String msgId, int sendStatus){
		msgIdRepCache.put(msgId, sendStatus);
	}
	
	/**
	 * Returns the live map itself, so callers see later status updates and their own changes reach
	 * this manager.
	 */
	public HashMap<String, Integer> getMsgRepStatusMap(){
		return msgIdRepCache;
	}
	
	public int getTalkTargetType(){
		return talkWithType;
	}
	
	public String getTalkWithCompany(){
		return currTalkWithCompany;
	}
	
	public String getTalkWithId(){
		return currTalkWithId;
	}
	
	public String getTalkWithName(){
		return currTalkWithName;
	}
	
	public void deleteMessage(MessageModel msg){
		MessageOperateApi.deleteMessage(msg);
	}
	
	//获取当前的可转发消息
	public MessageModel getForwardMessage(){
		return forwardMsg;
	}
	
	//复制消息
	public void copyMessage(MessageModel msg){
		ClipboardManager cm;
		//得到剪贴版管理器  
		cm = (ClipboardManager) actInstance.getSystemService(Context.CLIPBOARD_SERVICE);  
		// Only types 1 and 2 put text on the clipboard; any other type leaves the clipboard
		// unchanged, yet the toast below still shows.
		switch (msg.getMsgType()) {
			case 1:
			//文字消息
			//将文本内容放到系统剪贴板里。  
			cm.setText(msg.getContent());
			break;
			case 2:
			cm.setText(msg.getFilePath());
			break;
			}
		Toast.makeText(actInstance, "已复制到剪切板", Toast.LENGTH_SHORT).show();
	}
	
	public void copyMessage(String msgContent){
		ClipboardManager cm;
		//得到剪贴版管理器  
		cm = (ClipboardManager) actInstance.getSystemService(Context.CLIPBOARD_SERVICE);  
		cm.setText(msgContent);  
		  
		Toast.makeText(actInstance, "已复制到剪切板", Toast.LENGTH_SHORT).show();
	}
	
	//重新发送消息
	public void resendMessage(MessageModel msg){
		//修改数据库中数据为待发送
		MessageOperateApi.updateMessageSendStatus(msg);
		//调用发送接口
		sendMessage(msg);
	}
	
	/**
	 * Runs on a new thread, so the callbacks are invoked off the UI thread and must post to it
	 * before touching views.
	 */
	public void cancelMessage(final MessageModel msg, Callbacks.Action cbSuccess
			, Callbacks.Consumer<String> cbFail){
		new Thread(){
			// Stays null until the first outcome; success and fail both check it, so only the
			// first outcome reaches a callback.
			Boolean result = null;
			public void run() {
				try {
					// The recall is a type 66 message whose content is the recalled id. It goes to
					// the push service (the :apns process) like any message, so no receipt comes
					// back here and the timeout below reports the result.
					sendMessage(generateMsg(msg.getMsgId(), 66));
					// After ten seconds the thrown exception is caught below and turned into the
					// failure callback; an exception from generateMsg or sendMessage lands in the
					// same catch without the wait.
					Thread.sleep(10000);
					throw new CustomException("操作超时，请重试！");
				} catch (Exception e) {
					e.printStackTrace();
					fail(CustomException.formatMessage(e, "撤回失败！"));
				}
			};
			
			protected void success(){
				if(result == null){
					result = true;
					if(cbSuccess != null)
						cbSuccess.invoke();
				}
			}
			
			protected void fail(String errorMsg){
				if(result == null){
					result = false;
					if(cbFail != null)
						cbFail.invoke(errorMsg);
				}
			}
		}.start();
	}
	
	//发送消息
	public void sendMessage(MessageModel msg){
		APNSManager.getInstance(actInstance).sendMessage(msg);
	}
	

	/**
	 * The row is written before the message goes to the push service.
	 */
	public void saveAndSendMessage(MessageModel msg){
		MessageOperateApi.saveMessage(msg);
		sendMessage(msg);
	}
	


	public void playVoice(MessageModel msg) {
		
	}
	
	public void isPlayingVoice(MessageModel msg) {
	}

	public void startActivity() {
	}
	
	//start activity for result
	public void startActivityForResult() {
	}
	
	
	public Context getContext() {
		return null;
	}
	
	//获取当前Activity引用
	public Activity getActivityInstance(){
		return actInstance;
	}
	
	//生成一条消息
	public MessageModel generateMsg(String content, int msgType){
		MessageModel msg = new MessageModel();
		// A fresh random UUID gives each generated message its own id.
		msg.setMsgId(UUID.randomUUID().toString());
		msg.setFromId(AuthManager.getLoginInfo().getUserId());
		msg.setFromName(AuthManager.getLoginInfo().getUserModel().getName());
		msg.setFromType(1);
		// The to fields and the talkWith fields get the same current target, so an outgoing
		// message belongs to the open conversation.
		msg.setToCompany(currTalkWithCompany);
		msg.setToId(currTalkWithId);
		msg.setToName(currTalkWithName);
		msg.setToType(talkWithType);
		msg.setIsReceived(0);
		msg.setTalkWithCompany(currTalkWithCompany);
		msg.setTalkWithId(currTalkWithId);
		msg.setTalkWithName(currTalkWithName);
		msg.setTalkWithType(talkWithType);
		msg.setContent(content);
		msg.setMsgType(msgType);
		// Two separate clock reads, so send time and created time can differ by a millisecond.
		msg.setSendTime(System.currentTimeMillis());
		msg.setCreatedTime(System.currentTimeMillis());
		msg.setIsRead(1);
		msg.setSendStatus(1);
		// The keyword is computed last, once every other field has been set.
		msg.setKeyword(MessageModel.generateKeyword(msg, AuthManager.getLoginInfo().getUserId()));
		
		return msg;
	}
	
	//从本地数据库加载更早的消息，正在加载时忽略
	public void loadLocalHistoryMsgs(final String talkWithId, final long beforeTime
			, final OnLoadMessagesListener listener){
		// A call made while a load is running returns at once and never calls its listener.
		if(isLoading)
			return;
		
		isLoading = true;
		AsyncTask<Void, Void, Integer> loadMsgTask = new AsyncTask<Void, Void, Integer>(){
			List<MessageModel> msgList = null;
			@Override
			protected Integer doInBackground(Void... params) {
				msgList = MessageOperateApi.getMoreMessage(talkWithId, beforeTime);
				// A null or empty result maps to LOAD_STATES_EMPTY, and the listener then receives
				// that null or empty list.
				if(msgList != null && msgList.size() != 0){
					return OnLoadMessagesListener.LOAD_STATES_SUCCESS;
				}else{
					return OnLoadMessagesListener.LOAD_STATES_EMPTY;
				}
			}
			
			protected void onPostExecute(Integer result){
				// The flag is cleared before the listener runs, so the listener can start the next
				// page load straight away.
				isLoading = false;
				
				super.onPostExecute(result);
				listener.loadFinish(msgList, result);
			};
		};
		loadMsgTask.execute();
		
	}
	
	
	//不向服务器拉取消息，直接以空结果回调
	public void loadNetworkHistoryMsgs(final String talkWithId, final int targetType, final long beforeTime
			, final OnLoadMessagesListener listener){
		AsyncTask<Void, Void, Integer> loadMsgTask = new AsyncTask<Void, Void, Integer>(){
			List<MessageModel> msgList = null;
			@Override
			protected Integer doInBackground(Void... params) {
					return OnLoadMessagesListener.LOAD_STATES_EMPTY;
			}
			
			protected void onPostExecute(Integer result){
				// This loader doesn't check the shared flag, but it clears it when it finishes.
				isLoading = false;
				
				super.onPostExecute(result);
				listener.loadFinish(msgList, result);
			};
		};
		loadMsgTask.execute();
	}
	
	public static MessageModel getPullToLoadNetworkHistoryMsgsTips(int msgType,
			String talkId, int targetType, String content){
		MessageModel msgTips = new MessageModel();
		// Every tip carries this same constant id instead of a UUID.
		msgTips.setMsgId("CONTENT_TYPE_PULL_LOAD_DATA");
		msgTips.setContent(content);
		msgTips.setMsgType(msgType);
		msgTips.setNeedShowTime(false);
		msgTips.setSendTime(System.currentTimeMillis());
		msgTips.setTalkWithId(talkId);
		msgTips.setIsReceived(0);
		// Target types other than 1, 2, 4 and 5 leave talkWithType at the model's default.
		if(targetType == 2)
			msgTips.setTalkWithType(2);
		else if(targetType == 1)
			msgTips.setTalkWithType(1);
		else if(targetType == 4)
			msgTips.setTalkWithType(4);
		else if(targetType == 5)
			msgTips.setTalkWithType(5);
		
		return msgTips;
	}
	
	public void runOnUiThread(Runnable runnable, long delayMillis){
		// The delay runs on the handler's Looper, and Activity.runOnUiThread then runs the task at
		// once if that is the UI thread, or posts it there otherwise.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				actInstance.runOnUiThread(runnable);
			}
		}, delayMillis);
	}
	
	public void runOnUiThread(Runnable runnable){
		runOnUiThread(runnable, 0);
	}
	
	public void startActivity(Intent intent){
		actInstance.startActivity(intent);
	}
	
	/**
	 * 文件消息生成数据库存储格式
	 * 格式：
	 * {
	 * 	    extension: 'string'
	 * 		download_url: 'string', // 文件的下载地址
	 * 		file_name: 'string'		// 文件名称
	 * }
	 */
	public static String generateMsgDiskContent(String extension, String url, String fileName){
		// For example, ("pdf", "u", "a.pdf") gives
		// {"extension":"pdf","download_url":"u","file_name":"a.pdf"}; with Android's JSONObject, a
		// null value drops its key.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("extension", extension);
			jsonObject.put("download_url", url);
			jsonObject.put("file_name", fileName);
			
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached only when a put throws JSONException; callers then get null, not a JSON string.
		return null;
	}
	
	public static String generateMsgDiskContent(String extension, String url, String fileName, long size){
		try {
			// Same as the three-argument form plus a numeric size, e.g. size 2048 adds
			// "size":2048.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("extension", extension);
			jsonObject.put("download_url", url);
			jsonObject.put("file_name", fileName);
			jsonObject.put("size", size);
			
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	//解析消息
	private MessageModel parseHistoryMsgJson(JSONObject msgJson, int targetType){
		// Stays null for null input, and is reset to null when any key read by getString or getInt
		// is missing or has the wrong type.
		MessageModel msg = null;
		if(msgJson != null){
			msg = new MessageModel();
			try{
				String msgId = msgJson.getString("msg_id");
				int msgType = msgJson.getInt("msg_type");
				String fromId = msgJson.getString("from_id");
				String fromName = msgJson.getString("from_name");
				int fromType = msgJson.getInt("from_type");
				String toId = msgJson.getString("to_id");
				String toName = msgJson.getString("to_name");
				int toType = msgJson.getInt("to_type");
				String content = msgJson.getString("content");
				long sendTime = JsonUtil.getDate(msgJson, "send_time").getTime();
				String fromCompany = JsonUtil.getString(msgJson, "from_company");
				String toCompany = JsonUtil.getString(msgJson, "to_company");
					
				msg.setUserId(AuthManager.getLoginInfo().getUserId());
				msg.setMsgId(msgId);
				msg.setMsgType(msgType);
				msg.setFromCompany(fromCompany);
				msg.setFromId(fromId);
				msg.setFromName(fromName);
				msg.setFromType(fromType);
				msg.setToCompany(toCompany);
				msg.setToId(toId);
				msg.setToName(toName);
				msg.setToType(toType);
		
				int talkWithType = msg.getTalkWithTypeByFromAndToType();
				msg.setTalkWithType(talkWithType);
				
				String talkWithCompany = msg.getFromCompany();
				String talkWithId = msg.getFromId();
				String talkWithName = msg.getFromName();
				// The conversation partner is the other side. If the logged-in user is u1, a
				// message from u1 to u2 gets talkWithId u2, while a message from u3 to u1 keeps
				// u3.
				if(talkWithId.equals(AuthManager.getLoginInfo().getUserId())){
					talkWithCompany = msg.getToCompany();
					talkWithId = msg.getToId();
					talkWithName = msg.getToName();
				}
				msg.setTalkWithCompany(talkWithCompany);
				msg.setTalkWithId(talkWithId);
				msg.setTalkWithName(talkWithName);
				msg.setContent(content);
				//判断是否是自己发出的消息
				if(fromId.equals(AuthManager.getLoginInfo().getUserId()))
					msg.setIsReceived(0);
				else
					msg.setIsReceived(1);
				
				//处理会话的不同情况
				if(talkWithType == 1
						|| talkWithType == 5){
					//如果是与用户会话的话，不用额外处理
				}else if(talkWithType == 2){
					// For types 2 and 4 the id and name always come from the to side, whoever sent
					// the message; the company keeps the value chosen above. For example, u3
					// writing to g9 ends with talkWithId g9.
					msg.setTalkWithId(msg.getToId());
					msg.setTalkWithName(msg.getToName());
				}else if(talkWithType == 4){
					msg.setTalkWithId(msg.getToId());
					msg.setTalkWithName(msg.getToName());
				}
				
				// The keyword is generated after the talkWith fields are final, so the type 2 and
				// 4 overrides are included.
				msg.setKeyword(MessageModel.generateKeyword(msg, AuthManager.getLoginInfo().getUserId()));
				msg.setTalkWithType(talkWithType);
				msg.setSendTime(sendTime);
				msg.setCreatedTime(System.currentTimeMillis());
				msg.setIsRead(1);
				// Every parsed history message gets the fixed status 3 for both send and receipt,
				// and is marked as read.
				msg.setSendStatus(3);
				msg.setReceiptStatus(3);
			}catch (JSONException e) {
				e.printStackTrace();
				msg = null;
			}
		}
		
		return msg;
	}

    //把当前会话中的未读标记清除
    public void setTargetTalkWithIdDataReaded() {
    	//放入线程里执行
    	new Thread(){
					@Override
					public void run() {
						// currTalkWithId is read when the thread runs, not when the method is
						// called, so a target change in between is picked up.
						MessageOperateApi.setTargetTalkWithIdDataReaded(currTalkWithId);
						
				    	//更新完后发广播，通知刷新列表
				    	Intent intent = new Intent(CommonStatic.ACTION_READED_ONE_MSG);
				    	intent.putExtra("talkWithId",currTalkWithId);
				    	BingoApplication.getInstance().sendBroadcast(intent);
				    	
						// 获取该会话需要发送的阅读数据
				    	List<MessageModel> sendReadedData = new SelectQuery()
						.from(MessageModel.class)
						.where("talk_with_id=? and is_read=? and receipt_status=?", currTalkWithId,
								1, 1)
						.execute();

						// Only rows of this conversation with is_read 1 and receipt_status 1 are
						// gathered.
						if(sendReadedData.size() > 0){
			            	try {
			        			ArrayList<String> msgIds = new ArrayList<String>();
			        			for (MessageModel msgModel : sendReadedData) {
									msgIds.add(msgModel.getMsgId());
			        			}
			        			// For example, ids a and b become the content "a,b" of a single
			        			// type 97 message.
			        			String idString = ArrayUtil.join(msgIds, ",");
			        			
								MessageModel msg = generateMsg(idString,
										97);
								saveAndSendMessage(msg);
								// Receipt status moves to 2 only after saveAndSendMessage returns;
								// if anything before this throws, the rows stay at 1 and the next
								// call gathers them again.
								for (String msgId : msgIds) {
									//更新数据库状态
									new UpdateBuilder(MessageModel.class)
									.set("receipt_status=?", 2)
									.where("msg_id=?", msgId)
									.execute();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
			        	}     	
					};
    			}.start();
 	}
}
