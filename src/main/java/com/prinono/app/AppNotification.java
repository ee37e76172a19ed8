/*
 * Posts and removes one status-bar notification built from fields that subclasses set before
 * calling show(). Each instance takes a fresh id from a class-wide counter in its constructor.
 * show() and cancel() both use that id, so repeated show() calls update the same entry.
 */
package com.prinono.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * A status-bar notification that subclasses fill through its fields. Each instance posts under its
 * own id, so show() replaces the earlier state of the same notification.
 */
public class AppNotification {
    private static int nextId = 1;

    protected Context context;
    protected int id;
    protected int icon;
    protected CharSequence tickerText;
    protected int defaults;
    protected int flags;
    protected RemoteViews contentView;
    protected PendingIntent contentIntent;

    public AppNotification(Context context) {
        this.context = context;
        // The lock stops two instances created on different threads from taking the same id.
        synchronized (AppNotification.class) {
            id = nextId++;
        }
    }

    public void show() {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setTicker(tickerText)
                .setDefaults(defaults)
                .setContent(contentView)
                .setContentIntent(contentIntent)
                .build();
        // Extra flags are OR'd in after build(), so any flags the builder set stay in place.
        notification.flags |= flags;
        getManager().notify(id, notification);
    }

    public void cancel() {
        getManager().cancel(id);
    }

    private NotificationManager getManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
