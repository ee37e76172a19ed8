package com.daemon;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the native keep-alive library's client (com.daemon, not served by any registry).
 * It forks no watcher process; it only tells the listener which configured process is starting.
 * The two services keep each other up through their own bindings.
 */
public class DaemonClient {
    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    public void onAttachBaseContext(Context context) {
        if (configurations == null || configurations.listener == null) {
            return;
        }
        String process = currentProcess(context);
        if (process == null) {
            return;
        }
        if (process.equals(configurations.persistentConfig.processName)) {
            configurations.listener.onPersistentStart(context);
        } else if (process.equals(configurations.daemonAssistantConfig.processName)) {
            configurations.listener.onDaemonAssistantStart(context);
        }
    }

    private static String currentProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
