/*
 * Companion service that keeps MessageService running. Each start command binds to MessageService,
 * a lost connection starts it and binds again, and destroying this service starts it again.
 * MessageService does the same toward this class, so each service revives the other. This class's
 * own binder implements ProcessService and forwards getCID to the bound MessageService.
 */
package com.melvirex.common.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.inter.ProcessService;
import com.prinono.app.AppInfo;
import com.melvirex.common.tcp.push.MessageService;

public class DaemonService extends Service{
	
    // 绑定服务
	private ProcessService remoteService;
	private DaemonBinder binder;
	private DaemonServiceConnection connection;
	
	@Override
	public IBinder onBind(Intent intent) {
		// binder is created in onCreate, which the system runs before onBind.
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DaemonBinder();
		// The same connection object is used for every bindService call, including the rebind in
		// onServiceDisconnected.
		if(connection == null){
			connection = new DaemonServiceConnection();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Intent localIntent = new Intent(this, MessageService.class);
		localIntent.setPackage(AppInfo.packageName);
		startService(localIntent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		bindService(new Intent(this, MessageService.class), connection, BIND_IMPORTANT);
		// With START_NOT_STICKY the system does not recreate this service on its own after killing
		// it; revival comes from MessageService starting it.
		return Service.START_NOT_STICKY; 
	}
	
	class DaemonServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			remoteService = ProcessService.Stub.asInterface(service);
			Log.i("Info", "连接消息服务成功");
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Intent localIntent = new Intent(DaemonService.this, MessageService.class);
			localIntent.setPackage(AppInfo.packageName);
			startService(localIntent);
			bindService(new Intent(DaemonService.this, MessageService.class), connection, BIND_IMPORTANT);
		}
	}
	
	class DaemonBinder extends ProcessService.Stub {
		@Override
		public String getCID() throws RemoteException {
			// The shared field is read once, so the null check and the call use the same
			// reference. Before MessageService first connects, the result is null.
			ProcessService service = remoteService;
			if (service == null) {
				return null;
			}
			return service.getCID();
		}

		@Override
		public String getServiceName() throws RemoteException {
			return DaemonService.class.getSimpleName();
		}
	}
}
