/*
 * Wraps the app-private "settings" preferences file in a lazily made singleton; getString gives
 * null for a missing key.
 */
package com.prinono.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file; a missing key reads as null.
 */
public class SettingsStore {
    private static SettingsStore instance;
    private final SharedPreferences preferences;

    private SettingsStore(Context context) {
        // Uses the application context so the singleton doesn't hold on to the first caller's
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }
}
