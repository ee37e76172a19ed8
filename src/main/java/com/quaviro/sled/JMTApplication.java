/*
 * Application whose startup depends on the process it runs in, and which also holds the
 * lock-screen state. onCreate looks up the current process name. The two helper processes only
 * start the daemon manager, and one of them also binds the message service. The main process does
 * the full setup: crash handler, config, device check, SDK, screen-off receiver, message service
 * and push receiver. The bound service is kept in processService, and refreshCid reads it when a
 * push broadcast arrives. isLockRequired combines the login state, the per-user stored value and
 * the static lockEnabled and skipLockOnce flags to decide whether showLockScreen opens the verify
 * screen.
 */
package com.quaviro.sled;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.BingoApplication;
import com.quaviro.sled.activity.LockVerifyActivity;
import com.inter.ProcessService;
import com.prinono.app.AccountStore;
import com.prinono.app.AppConfig2;
import com.prinono.app.AppConstants;
import com.prinono.app.CrashHandler;
import com.prinono.app.DaemonManager;
import com.prinono.app.DatabaseWrapper;
import com.prinono.app.LoginManager;
import com.prinono.app.PushActions;
import com.prinono.app.SdkEntry;
import com.melvirex.common.tcp.push.MessageService;

import java.util.List;

public class JMTApplication extends BingoApplication {
	/**
	 * Null until onServiceConnected runs; refreshCid checks for that.
	 */
	private ProcessService processService = null;
	 /**
	  * Rounds by adding 0.5 before truncating: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
	  */
	 public static int dpToPx(Context context, float dp) {
	    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	 }
    /**
     * Dispatches on the action name; registerActionReceiver subscribes it to the push action.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && !TextUtils.isEmpty(intent.getAction())){
                String action = intent.getAction();
                if (action.equals(PushActions.pushIn)) {
                    refreshCid();
                }else if(action.equals(AppConstants.loginOutAction)){
                    onSessionEvent();
                }
            }
        }
    };
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			JMTApplication.this.processService = ProcessService.Stub.asInterface(service);
		}
	};

	/**
	 * When set, the next isLockRequired call returns false and clears it, so exactly one lock
	 * check is skipped.
	 */
	public static boolean skipLockOnce = false;
	/**
	 * Null means not yet read from the account store; isLockRequired fills it in, and the
	 * screen-off receiver sets it to true.
	 */
	private static Boolean lockEnabled = null;
	public static void setLockEnabled(boolean isEnabled){
	    lockEnabled = isEnabled;
	}
	
	/**
	 * Finds this process by matching its pid in the running-process list; a null list or no match
	 * gives null, and onCreate then skips all setup.
	 */
	private String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager.getRunningAppProcesses();
		if (procInfos != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
				if (appProcess.pid == pid && appProcess.processName != null) {
					return appProcess.processName;
				}
			}
		}
		return null;
	}
	
    private void check() {
            // Skipped in dev builds; otherwise the process ends when the device id is null or
            // equals the fixed string it is compared with.
            if (!AppConstants.isDev) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String imeiid = tm.getDeviceId();
                if (imeiid == null || imeiid.equals("000000000000000")) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
    }
    
    public static boolean isLockRequired(){
        boolean isNeed = false;
        String userId = LoginManager.getUserId();
        
        // With no user id, the cached state is forced to false and no lock is required.
        if (TextUtils.isEmpty(userId)) {
            lockEnabled = false;
        }
        else {
            // Re-read from the store only when nothing is cached or the user's stored value is
            // empty. A cached false with a non-empty value stays false until the screen-off
            // receiver sets it to true.
            if (lockEnabled == null
                    || TextUtils.isEmpty(AccountStore.getInstance(BingoApplication.getInstance()).getValue(userId))) {
                lockEnabled = !TextUtils.isEmpty(AccountStore.getInstance(BingoApplication.getInstance()).getValue(userId));
            }
            
            if (skipLockOnce) {
                skipLockOnce = false;
            }
            else {
                // Example: logged in, stored value present, lockEnabled true and no skip pending
                // gives true.
                isNeed = LoginManager.isLoggedIn() && lockEnabled;
            }
        }
        
        return isNeed;
    }
    
    public static void showLockScreen() {
        // isLockRequired can clear skipLockOnce as a side effect, so this call may use up the
        // pending skip.
        if (currentActivity != null && isLockRequired()) {
            Intent intent = new Intent(currentActivity, LockVerifyActivity.class);
            currentActivity.startActivity(intent);
        }
    }
    
    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    @Override
    public void onCreate() {
        String processName = getCurrentProcessName(this);
        Log.i("processName", String.valueOf(processName));
        
        // Without a process name nothing is initialized, not even the superclass.
        if (processName == null) {
            return;
        }
        else if (processName.equals("com.prinono.jmt:apns")) {
            DaemonManager.init(getApplicationContext());
        }
        else if (processName.equals("com.prinono.jmt:daemon")) {
            DaemonManager.init(getApplicationContext());
            Intent service = new Intent(this, MessageService.class);
            bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        else if (processName.equals("com.prinono.jmt")) {
            super.onCreate();
            
            DaemonManager.init(getApplicationContext());
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
            
            AppConfig2.getInstance().load();
            
            // Runs before the SDK starts, so a failing check ends the process before any database
            // work.
            check();
            SdkEntry.initialize(BingoApplication.getInstance(), DatabaseWrapper.cipherTableName("Jmt_Link"), 1024, true, dbUpgradeListener);
            
            ScreenOffReceiver screenReceiver = new ScreenOffReceiver();
            registerReceiver(screenReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
            
            Intent service = new Intent(this, MessageService.class);
            // Started as well as bound, so the service keeps running even if the binding ends.
            startService(service);
            bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
            
            registerActionReceiver();
        }
    }
    
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PushActions.pushIn);
        registerReceiver(actionReceiver, intentFilter);
    }
    
    /**
     * Takes the cid from the service only when none is stored and the service is connected and
     * returns one; a stored cid is not replaced here.
     */
    private void refreshCid() {
        try {
            String cid = AccountStore.getInstance(JMTApplication.this).getCid();
            if (cid == null || TextUtils.isEmpty(cid)) {
                if (processService != null && processService.getCID() != null) {
                    AccountStore.getInstance(JMTApplication.this).setCid(processService.getCID());
                }
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    private void onSessionEvent() {}
    
    /** 屏幕状态的广播接收者 */
    class ScreenOffReceiver extends BroadcastReceiver {
        /**
         * Only screen-off changes state: when a user is logged in and has a stored value, the lock
         * is armed for the next check.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断是否是锁屏、解锁事件
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 屏幕点亮
            }
            else if (LoginManager.isLoggedIn() && Intent.ACTION_SCREEN_OFF.equals(action) && !TextUtils.isEmpty(AccountStore.getInstance(BingoApplication.getInstance()).getValue(LoginManager.getUserId()))) {
                // 屏幕锁屏
                setLockEnabled(true);
            }
            else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 解锁
            }
        }
    }
    
}
