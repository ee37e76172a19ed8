/*
 * Hands outgoing messages to a sending service. sendMessage wraps a MessageModel in a Handler
 * message, and the handler later starts a service for ACTION_APNS_SEND_MSG that carries the model
 * under "msg".
 */
package com.quaviro.sled.apns;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.model.MessageModel;

public class APNSManager {
	private static APNSManager instance = null;
	private Context mContext;
	private APNSManager(Context context) {
		mContext = context;
	}
	
	/**
	 * Only the first call's Context is stored, and later arguments are ignored.
	 */
	public static APNSManager getInstance(Context context){
		if(instance == null){
			instance = new APNSManager(context);
		}
		return instance;
	}
	
	/**
	 * 通过 handler 交给发送服务处理
	 */
	public void sendMessage(MessageModel msg){
		Message message = handler.obtainMessage();
		message.obj = msg;
		handler.sendMessage(message);
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			MessageModel message  = (MessageModel)msg.obj;
			Intent intent = new Intent(CommonStatic.ACTION_APNS_SEND_MSG);
			intent.putExtra("msg", message);
			mContext.startService(intent);
		};
	};
}
