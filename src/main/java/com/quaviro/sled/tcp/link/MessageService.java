/*
 * Background service that keeps one shared TCP client thread and turns intents into client calls.
 * On creation it listens for screen-on and connectivity broadcasts, schedules a one-minute alarm
 * aimed at itself, and starts the client only when logged in. On destruction it undoes all three.
 * onStartCommand dispatches on the intent action. Stop shuts the client and the service down, and
 * alarm does nothing more. Start, send, heartbeat, reconnect and ack run only while logged in,
 * creating the client on demand.
 */
package com.quaviro.sled.tcp.link;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.AckPingModel;
import com.prinono.jmt.AppLogger;
import com.prinono.jmt.BroadcastActions;
import com.prinono.jmt.LoginState;
import com.prinono.jmt.MessageServiceReceiver;
import com.prinono.jmt.ServerApi;
import com.prinono.jmt.TcpClient;
import com.prinono.jmt.TcpClientThread;

public class MessageService extends Service {
    /**
     * Static, so it is shared across service instances and by obtainTcpThread; null means no
     * client is running.
     */
    public static TcpClientThread tcpThread;
    protected static final String serverHost = ServerApi.tcpHost;
    protected static final int serverPort = ServerApi.tcpPort;
    protected static final Object lock = new Object();
    
    protected BroadcastReceiver actionReceiver = new MessageServiceReceiver(this);
    
    /**
     * Creates and starts the client only on first use, under the lock, so concurrent callers get a
     * single thread.
     */
    public static TcpClientThread obtainTcpThread() {
        synchronized (lock) {
            if(tcpThread == null) {
                tcpThread = new TcpClientThread(serverHost, serverPort);
                tcpThread.start();
            }
        }
        return tcpThread;
    }
    
    protected void scheduleAlarm(){
        Intent intent = new Intent();
        intent.setClass(this, MessageService.class);
        intent.setAction(BroadcastActions.ACTION_ALARM);
        // Built with the same class, action, request code 0 and flags as in cancelAlarm, so both
        // produce matching PendingIntents and the cancel finds this alarm.
        PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // One-shot wall-clock alarm 60 s ahead (60*1000 ms). RTC does not wake the device. It
        // delivers ACTION_ALARM to onStartCommand, which only keeps the service started.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 60*1000, pi);
    }
    
    protected void cancelAlarm(){
        Intent intent = new Intent();
        intent.setClass(this, MessageService.class);
        intent.setAction(BroadcastActions.ACTION_ALARM);
        PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pi);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null means no client can bind.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(actionReceiver, filter);
        scheduleAlarm();
        if(LoginState.isLoggedIn())
            obtainTcpThread();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver and alarm set up in onCreate.
        unregisterReceiver(actionReceiver);
        cancelAlarm();
        if(tcpThread != null) {
            tcpThread.shutdown();
            tcpThread = null;
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts a sticky service. It does no work and
        // asks to be restarted again.
        if(intent == null || intent.getAction() == null)
            return START_STICKY;
        String action = intent.getAction();
        if(action != null) {
            AppLogger.log("TCP", "service recieve action: " + action);
            if (action.equals(BroadcastActions.ACTION_STOP)) {
                AppLogger.log("action stop service");
                if (tcpThread != null) {
                    tcpThread.shutdown();
                    tcpThread = null;
                }
                // The client is shut down before stopSelf, so onDestroy then finds tcpThread
                // already null.
                stopSelf();
            }else if(action.equals(BroadcastActions.ACTION_ALARM)){
            }else if(LoginState.isLoggedIn()){
                // Recorded before obtainTcpThread can create the client. Reconnect uses it so that
                // a client created just now is not also told to reconnect.
                boolean isTcpNull = tcpThread == null;

                TcpClient tcp = obtainTcpThread();
                if(action.equals(BroadcastActions.ACTION_START)) {
                    // obtaining the thread above is all this action needs
                }else if(action.equals(BroadcastActions.ACTION_SEND_MESSAGE)) {
                    // The message arrives as a Parcelable extra under msg.
                    MessageModel msg = (MessageModel)intent.getParcelableExtra("msg");
                    AppLogger.log("TCP", "发送消息："+msg);
                    tcp.sendMessage(msg);
                }else if(action.equals(BroadcastActions.ACTION_HEARTBEAT)) {
                    tcp.heartbeat();
                }else if(action.equals(BroadcastActions.ACTION_RECONNECT)) {
                    if(!isTcpNull)
                        tcp.reconnect();
                }else if(action.equals(BroadcastActions.ACTION_ACK)) {
                    // Acknowledges the message whose id comes in the msgId extra.
                    AckPingModel ackPingModel = new AckPingModel(intent.getStringExtra("msgId"));
                    tcp.sendAck(ackPingModel);
                }
            }else {
                // While logged out, any action other than stop or alarm is only logged.
                AppLogger.log("server nothing to do !  " +intent);
            }
        }
        return START_STICKY;
    }
}
