/*
 * Starts the push keep-alive setup: init stores the app context, loads AppInfo, then hands a
 * DaemonClient two process configurations and a listener that only logs. One configuration pairs
 * the ":apns" process with MessageService and APNSBroadcast; the other pairs ":daemon" with
 * DaemonService and DaemonBroadcast. init has to run before other classes here that read
 * MessageUtils.appContext.
 */
package com.prinono.app;

import android.content.Context;
import android.util.Log;

import com.daemon.DaemonClient;
import com.daemon.DaemonConfigurations;
import com.melvirex.common.receiver.APNSBroadcast;
import com.melvirex.common.receiver.DaemonBroadcast;
import com.melvirex.common.service.DaemonService;
import com.melvirex.common.tcp.push.MessageService;

public class DaemonManager {

    private static DaemonConfigurations buildDaemonConfig() {
        // Process names are suffixed to AppInfo.packageName, which is why init calls AppInfo.load
        // before this builder runs.
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(AppInfo.packageName + ":apns",
                MessageService.class.getCanonicalName(),
                APNSBroadcast.class.getCanonicalName());
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(AppInfo.packageName + ":daemon",
                DaemonService.class.getCanonicalName(),
                DaemonBroadcast.class.getCanonicalName());
        DaemonConfigurations.DaemonListener listener = new DaemonEventListener();
        return new DaemonConfigurations(configuration1, configuration2, listener);
    }

    public static void init(Context context) {
        // Set first because MessageUtils.appContext is the shared context that registration,
        // toasts and push broadcasts read.
        MessageUtils.appContext = context;
        AppInfo.load(context);
        DaemonClient client = new DaemonClient(buildDaemonConfig());
        client.onAttachBaseContext(context);
    }

    /**
     * Each daemon event is only logged under the "Push" tag; nothing here restarts a process.
     */
    static class DaemonEventListener implements DaemonConfigurations.DaemonListener {

        @Override
        public void onDaemonAssistantStart(Context context) {
            Log.d("Push", "DaemonAssistantStart");
        }

        @Override
        public void onPersistentStart(Context context) {
            Log.d("Push", "APNSPersistentStart");
        }

        @Override
        public void onWatchDaemonDaed() {
            Log.d("Push", "WatchDaemonDaed");
        }


    }
}
