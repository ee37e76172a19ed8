package com.prinono.app;

import android.content.Context;

/**
 * Notified when a base context is attached.
 */
public interface BaseContextListener
{
    void onAttachBaseContext(Context context);
}
