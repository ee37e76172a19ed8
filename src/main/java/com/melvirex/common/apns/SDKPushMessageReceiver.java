/*
 * Base receiver for SDK apps: subclasses implement the two callbacks and get the message model
 * that NotificationClickReceiver and other senders broadcast. The main message action splits by
 * message type into notifications, with title and text parsed from the JSON content, or
 * pass-through messages. The other-message action always yields a pass-through message with the
 * raw content.
 */
package com.melvirex.common.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prinono.app.MessageUtils;
import com.prinono.app.MessageModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开放平台SDK 程序使用的推送消息广播接收器
 *
 */
public abstract class SDKPushMessageReceiver extends BroadcastReceiver{
	/**
	 * 消息回调
	 * @param context
	 * @param appId 应用id
	 * @param title 推送title
	 * @param content 推送内容
	 * @param jsonStr 消息json内容
	 * @param msgId 消息id
	 */
	public abstract void onNotificationReceived(Context context, int appId, String title, String content, String jsonStr, int msgId);
	
	
	/**
	 * 透传消息回调
	 * @param context
	 * @param appId 应用id
	 * @param jsonStr 透传json内容
	 * @param msgId 消息id
	 */
	public abstract void onMessageReceived(Context context, int appId, String jsonStr, int msgId);
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("aaaaaa", action);
		if("com.melvirex.sled.android.pushservice.action.MESSAGE".equals(action)){
			MessageModel model = intent.getParcelableExtra("message.model.key");

			int messageID = model.getNotifyId();
			String title = "";
			String text = "";	
			try {
				// Content that is not valid JSON only logs the error, leaving title and text as
				// empty strings while the raw content is still passed on.
				JSONObject json = new JSONObject(model.getContent());
				title = MessageUtils.optString(json, "title");
				text = MessageUtils.optString(json, "text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int appId = model.getAppId();
			String jsonStr = model.getContent();

			// 类型为0或2时按通知处理，其余按透传消息处理
			if(model.getMsgType() == 2 || model.getMsgType() == 0){
				onNotificationReceived(context, appId, title, text, jsonStr, messageID);
			}else{
				onMessageReceived(context, appId, jsonStr, messageID);
			}
		}else if("com.melvirex.sled.android.pushservice.other.action.MESSAGE".equals(action)){
			// No type check or JSON parsing here; the raw content goes straight to
			// onMessageReceived.
			MessageModel model = intent.getParcelableExtra("message.model.key");

			int messageID = model.getNotifyId();
			int appId = model.getAppId();
			String jsonStr = model.getContent();
			onMessageReceived(context, appId, jsonStr, messageID);
		}
		
	}
	

}
