/*
 * Push client that turns incoming JSON into MessageModel objects and relays connection events.
 * Parsed messages and send results go to the registered MessageListener. Re-registration,
 * heartbeat start and the pushIn broadcast go out through MessageService and broadcasts on
 * MessageUtils.appContext.
 */
package com.prinono.app;

import android.content.Intent;
import android.util.Log;

import com.melvirex.common.tcp.push.MessageService;

public class TcpPushService extends PushClient {

	private MessageListener listener;
	public static String instanceTag;

	public interface MessageListener {
		void onMessage(ChatMessage msg);

		void onConnectionState(boolean isOk);
	}


	/**
	 * Sets the listener; with none, results and connection states are dropped.
	 */
	public void setState(MessageListener listener){
		this.listener=listener;
	}

	@Override
	public void onSendResult(ChatMessage message, int status, boolean finalResult) {
		Log.d("TCP", "onReceiveNty: "+finalResult+"; result: "+status);
		// A null message is ignored; otherwise its read status is set to the send status before
		// the listener sees it.
		if(message != null) {
			message.setReadStatus(status);
			if(listener != null) {
				listener.onMessage(message);
			}
		}
	}

	@Override
	protected void onInit() throws Exception {
		super.onInit();
	}

	@Override
	protected void closeStreams() throws java.io.IOException {
		super.closeStreams();
	}

	@Override
	public void writeMessage(ChatMessage message) {
			Log.i("message", "listener----------接受消息");
			// Only broadcasts a chat-target offline end event carrying the message's extra2 as
			// talk_id, limited to this app's package.
			Intent intent = new Intent(PushActions.chatTargetOfflineEnd);
			intent.setPackage(AppInfo.packageName);
			intent.putExtra("talk_id", message.getExtra2());
			MessageUtils.appContext.getApplicationContext().sendBroadcast(intent);
	}

	@Override
	public ChatMessage parseMessage(String msgStr) throws Exception {
		// Returns null for malformed or incomplete payloads instead of throwing.
		return MessageModel.parseJson(msgStr);
	}

	@Override
	public ChatMessage prepareMessage(ChatMessage message) {
		return null;
	}

	@Override
	public void reconnectIfNeeded() {
		super.reconnectIfNeeded();
		// Reports the connection as up after the base reconnect check, whatever that check did.
		if(listener != null) {
			listener.onConnectionState(true);
		}
	}

	@Override
	public void onReady() {
		Log.i("loseRegister", "收到重新注册广播");
		RegisterManager.startRegisterService();
	}

	@Override
	public void onClosed() {
		// Starts the heartbeat service first, then tells the app through the pushIn broadcast.
		Intent intent = new Intent(MessageUtils.appContext, MessageService.class);
		intent.setAction("com.prinono.jmt.action.START_HEARTBEAT_SERVICE");
		MessageUtils.appContext.startService(intent);

		Intent intent2 = new Intent();
		intent2.setAction(PushActions.pushIn);
		intent2.setPackage(AppInfo.packageName);
		MessageUtils.appContext.getApplicationContext().sendBroadcast(intent2);
	}
}
