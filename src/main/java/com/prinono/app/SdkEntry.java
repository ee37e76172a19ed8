/*
 * Static facade over ServiceManager: initialize stores the application, sets logging, then hands
 * the token, line length and callback to ServiceManager, while the other methods forward to it or
 * to its service. Callback receives database upgrade versions and the init result.
 */
package com.prinono.app;

import android.app.Application;

public final class SdkEntry {
    public static Application application;

    public interface Callback {
        void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion);

        void onInit(InitResult result);
    }

    public static void shutdown() {
        ServiceManager.shutdown();
    }

    public static void initialize(Application application,
                                  String bcsUhToken,
                                  int lineContentLen,
                                  boolean enableLog,
                                  Callback callback)
    {
        // Stored first, before logging is configured and ServiceManager is initialized.
        SdkEntry.application = application;
        setLogEnabled(enableLog);
        ServiceManager.initialize(
                application,
                bcsUhToken,
                lineContentLen,
                callback);
    }

    public static void initializeDefault(Application application, String bcsUhToken,
                                         Callback callback)
    {
        // Defaults are a line content length of 1024 with logging off.
        SdkEntry.initialize(
                application,
                bcsUhToken,
                1024,
                false,
                callback);
    }

    public static void setLogEnabled(boolean enable) {
        LogConfig.setEnabled(enable);
    }

    public static void stopService() {
        // stopService and resume go through getService(), while pause calls ServiceManager
        // directly.
        ServiceManager.getService().stopService();
    }

    public static void pause() {
        ServiceManager.pause();
    }

    public static void resume() {
        ServiceManager.getService().resume();
    }

    public static synchronized boolean isRunning() {
        return ServiceManager.isRunning();
    }

}
