/*
 * Declares a daemon strategy's lifecycle (attach with a base context, start, stop and a liveness
 * check), plus a factory that picks one implementation from the Android API level and the device
 * model. The factory caches its first choice, so every later call returns that same object.
 */
package com.prinono.app;

import android.content.Context;
import android.os.Build;

import com.daemon.DaemonConfigurations;

public interface DaemonStrategy {

    void attach(Context base, DaemonConfigurations configurations);

    void start(Context context, DaemonConfigurations configurations);

    void stop();

    /**
     * 检测Daemon进程是否存活
     */
    boolean isRunning(Context context);

    class DaemonStrategyFactory {
        private static DaemonStrategy instance = null;

        /**
         * API 21 uses DaemonDefault for one model matched case-insensitively and DaemonLegacy
         * otherwise; API 22 and 23 get DaemonApi22 and DaemonApi23. Any other level chooses by the
         * lower-cased model prefix, and a null or unmatched model falls back to DaemonDefault.
         */
        public static DaemonStrategy create() {
            if (instance != null)
                return instance;

            switch (Build.VERSION.SDK_INT) {
                case 21:    // Android 5.0
                    if ("MX4 Pro".equalsIgnoreCase(Build.MODEL))
                        instance = new DaemonDefault();
                    else
                        instance = new DaemonLegacy();
                    break;
                case 22:    // Android 5.1
                    instance = new DaemonApi22();
                    break;
                case 23:
                    instance = new DaemonApi23();
                    break;
                default:
                    if (Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("mi"))
                        instance = new DaemonMiui();
                    else if (Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("a31"))
                        instance = new DaemonLegacy();
                    else
                        instance = new DaemonDefault();
            }

            return instance;
        }
    }
}
