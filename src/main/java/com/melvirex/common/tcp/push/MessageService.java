/*
 * Hosts the static TCP push client and keeps it running. Actions sent to onStartCommand start,
 * reconfigure or stop the client, send messages, receipts and read acknowledgements, and schedule
 * a 30-second heartbeat alarm that calls back into this service. The client, its ServerConfig and
 * the lock are static, so startPushClient needs no instance. Incoming messages reach
 * PushMessageProcessor unless MessageCache already holds their ID. This service and DaemonService
 * start and bind each other, and onCreate begins device registration.
 */
package com.melvirex.common.tcp.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.inter.ProcessService;
import com.prinono.app.AppInfo;
import com.prinono.app.MessageCache;
import com.prinono.app.MessageModel;
import com.prinono.app.MessageUtils;
import com.prinono.app.PushMessageProcessor;
import com.prinono.app.ChatMessage;
import com.prinono.app.ReadAckPacket;
import com.prinono.app.ReceiptPacket;
import com.prinono.app.RegisterManager;
import com.prinono.app.ServerConfig;
import com.prinono.app.TcpPushService;
import com.melvirex.common.service.DaemonService;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {
	
	// 用于客户端与服务消息交互
	private MessageBinder binder;
    private ProcessService remoteService;
    /**
     * One connection instance is used for every bind to DaemonService, so onServiceDisconnected
     * rebinds with the same object.
     */
    private DaemonServiceConnection connection;
	
	// TCP 推送客户端
	protected static TcpPushService pushClient;
	/**
	 * Set only by the APNS_START_SERVICE action; startPushClient applies it on every call, and
	 * MessageBinder.getCID reads it.
	 */
	protected static ServerConfig clientInfo;
	/**
	 * Guards client creation in startPushClient and the alarm set and cancel calls.
	 */
	protected static final Object lock = new Object();
	
	/**
	 *  开启 PushClient
	 * @return PushClient
	 */
	public static TcpPushService startPushClient() {
		synchronized (lock) {
			// The first call builds the client, installs the listener, applies the config and
			// starts the client. Later calls only apply the current clientInfo to the existing
			// client, for example after a second APNS_START_SERVICE with a new config.
			if (pushClient == null) {
				pushClient = new TcpPushService();
				// The processor is captured once, so the listener keeps using the instance
				// obtained when the client was created.
				final PushMessageProcessor process = PushMessageProcessor.getInstance(MessageUtils.appContext.getApplicationContext());
				pushClient.setState(new TcpPushService.MessageListener() {
					
					@Override
					public void onMessage(ChatMessage message) {
						Log.i("message", "新的msgID"+message.getMsgId());
						MessageModel model = (MessageModel) message;
						if (model != null) {
							// An ID that MessageCache already holds is not passed to the processor
							// again.
							if (!MessageCache.containsMessage(model.getMsgId())) {
								process.processMessage(model);
							}
						} 
					}

					@Override
					public void onConnectionState(boolean isConnected) {
						// Both connect and disconnect set the processor's foreground flag to
						// false; isConnected is not consulted.
						process.setForeground(false);
					}
				});
				
				pushClient.applyConfig(clientInfo);
				pushClient.start();
			} else {
				pushClient.applyConfig(clientInfo);
			}
		}
		return pushClient;
	}
	
	/**
	 * 关闭计时器
	 */
	private void cancelHeartbeat() {
		synchronized (lock) {
			Intent intent = new Intent(this, MessageService.class);
			intent.setAction("com.prinono.jmt.action.APNS_HEARTBEAT_SERVICE");
			// The component, the action and request code 0 match scheduleHeartbeat, so this
			// PendingIntent matches the scheduled alarm and cancel removes it.
			PendingIntent pend = PendingIntent.getService(this, 0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.cancel(pend);
		}
	}
	
	/**
	 * 开启计时器
	 */
	private void scheduleHeartbeat() {
		synchronized (lock) {
			Intent intent = new Intent(this, MessageService.class);
			intent.setAction("com.prinono.jmt.action.APNS_HEARTBEAT_SERVICE");
			PendingIntent pend = PendingIntent.getService(this, 0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// The first run is immediate, then repeats every 30 * 1000 = 30000 ms. RTC_WAKEUP
			// wakes the device, and each run delivers APNS_HEARTBEAT_SERVICE to onStartCommand.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 30 * 1000, pend);
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// actionReceiver gets screen-on and connectivity broadcasts only while this service
		// exists; onDestroy unregisters it.
		registerReceiver(actionReceiver, filter);
		binder = new MessageBinder();
		    if(connection == null){
				connection = new DaemonServiceConnection();
		    }
		    
		    /* 开始注册过程 */
			RegisterManager.startRegisterService();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(actionReceiver);
		cancelHeartbeat();
		if (pushClient != null) {
			// The client is stopped and cleared, as in APNS_STOP_SERVICE, so a recreated service
			// builds a fresh one.
			pushClient.stop();
			pushClient = null;
		}
		// DaemonService starts this service again when it is destroyed or when its connection to
		// this service drops.
		Intent localIntent = new Intent(this, DaemonService.class);
		localIntent.setPackage(AppInfo.packageName);
		startService(localIntent);
		bindService(new Intent(this, DaemonService.class), connection, BIND_IMPORTANT);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as after a sticky restart, or an intent with no action skips both the
		// dispatch and the rebind to DaemonService.
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			if (action != null) {
				Log.d("TCP", "service recieve action: " + action);
				// Clearing the static client makes a later startPushClient build a new client
				// instead of reusing the stopped one.
				if (action.equals("com.prinono.jmt.action.APNS_STOP_SERVICE")) {
					Log.d("TCP", "action stop service");
					if (pushClient != null) {
						pushClient.stop();
						pushClient = null;
					}
					stopSelf();
				} else if ("com.prinono.jmt.action.HTTP_REGISTER_SERVICE".equals(action)) {
					RegisterManager.registerDevice();
				} else if("com.prinono.jmt.action.APNS_KEEP_ALIVE_SERVICE".equals(action)) {
					
				} else if (action.equals("com.prinono.jmt.action.APNS_START_SERVICE")) {
					// Replaces the shared config before startPushClient applies it; if the extra
					// is missing, the value is null.
					clientInfo = (ServerConfig) intent.getSerializableExtra("info");
					startPushClient();
				} else if (action.equals("com.prinono.jmt.action.APNS_SEND_MSG")) {
					MessageModel model = intent.getParcelableExtra("msg");
					Log.d("TCP", "发送消息："+model);
					// When no client exists, the message is neither sent nor queued.
					if (pushClient != null) {
						pushClient.send(model);
					}
				} else if (action.equals("com.prinono.jmt.action.APNS_HEARTBEAT_SERVICE")) {
						if (pushClient != null) {
							pushClient.sendHeartbeat();
						}
				} else if (action.equals("com.prinono.jmt.action.APNS_RECONNECT_SERVICE")) {
					// This branch only calls disconnect on an existing client and starts nothing
					// itself.
					boolean flag = (pushClient == null);
					if (!flag) {
						pushClient.disconnect();
					}
				} else if (action.equals("com.prinono.jmt.action.APNS_SEND_RPNTF_SERVICE")) {
					// 发回执消息
					String msgId = intent.getStringExtra("msgId");
					// The receipt body is a JSON object with one msgId field, for example
					// {"msgId":"42"}. A null msgId makes put remove the key, leaving {}.
					JSONObject json = new JSONObject();
					try {
						json.put("msgId", msgId);
					} catch (JSONException e) {
						Log.e("TCP", "获取JSONObject对象处问题！！！！！");
					}
					ReceiptPacket receiptPacket = new ReceiptPacket(json.toString());
					if (pushClient != null) {
						pushClient.enqueue(receiptPacket);
					}
				} else if (action.equals("com.prinono.jmt.action.APNS_READED_ONE_MSG_SERVICE")) {
					// 发送单个消息的已读回执
					String msgId = intent.getStringExtra("msgId");
					JSONObject json = new JSONObject();
					try {
						json.put("msgId", msgId);
					} catch (JSONException e) {
						Log.e("TCP", "获取JSONObject对象处问题！！！！！");
					}
					// Uses the same JSON body as receipts, wrapped in a ReadAckPacket and queued
					// on the client.
					ReadAckPacket readAckPacket = new ReadAckPacket(json.toString());
					if (pushClient != null) {
						pushClient.enqueue(readAckPacket);
					}
				} else if (action.equals("com.prinono.jmt.action.START_HEARTBEAT_SERVICE")) {
					scheduleHeartbeat();
				}
			}
			// Every start command that has an action binds to DaemonService again, using the
			// single connection object.
			bindService(new Intent(this, DaemonService.class), connection, BIND_IMPORTANT);
		}
		// START_STICKY lets the system recreate the service after it is killed, possibly with a
		// null intent, which the check above ignores.
		return Service.START_STICKY;
	}
	
	protected BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent && intent.getAction() != null) {
				String action = intent.getAction();
				Log.d("TCP", "action: " + action);
				if (action.equals(Intent.ACTION_SCREEN_ON)) {
					Log.d("TCP", "receive action Intent.ACTION_SCREEN_ON");
					// Screen-on sends an immediate heartbeat outside the alarm schedule.
					if(pushClient != null)
						pushClient.sendHeartbeat();
				} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // Connectivity changes are only logged here; nothing is reconnected.
                    boolean hasConnectivity = (networkInfo != null && networkInfo.isConnected()) ? true : false;
                    Log.d("TCP", "hasConnectivity: " + hasConnectivity);
				}
			}
		}
	};
	
	class MessageBinder extends ProcessService.Stub {
		@Override
		public String getCID() throws RemoteException {
			// DaemonService's getCID reaches this method through its binding, so both binders
			// report the device ID from the static config.
			return clientInfo.getDeviceId();
		}

		@Override
		public String getServiceName() throws RemoteException {
			return MessageService.class.getSimpleName();
		}
	}
	
	class DaemonServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			remoteService = ProcessService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// When DaemonService goes away, it is started explicitly within this package and bound
			// again.
			Intent localIntent = new Intent(MessageService.this, DaemonService.class);
			localIntent.setPackage(AppInfo.packageName);
			startService(localIntent);
			bindService(new Intent(MessageService.this, DaemonService.class), connection, BIND_IMPORTANT);
		}
	}

}
