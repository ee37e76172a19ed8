package com.melvirex.common.headsup;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * One heads-up item for HeadsUpNotifier: the notification it stands for, plus what FloatView needs
 * to show it in a floating window. Built with HeadsUp.Builder, whose setters are named as
 * NotificationCompat.Builder's.
 */
public class HeadsUp {
    private int id;
    private int icon;
    private boolean floating;
    private CharSequence title;
    private CharSequence text;
    private Bitmap largeIcon;
    private PendingIntent contentIntent;
    private RemoteViews contentView;
    private Notification notification;
    private Builder builder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getText() {
        return text;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    /** The custom layout, or null when the item has none. */
    public RemoteViews getContentView() {
        return contentView;
    }

    /** An item not set floating is left to the system's own heads-up. */
    public boolean isSystemHeadsUp() {
        return !floating;
    }

    /** Sets whether the item shows in the floating window. */
    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public Builder getBuilder() {
        return builder;
    }

    /** The notification itself; its flags may be changed before the item is added. */
    public Notification getNotification() {
        return notification;
    }

    /** The notification posted beside a floating window, so the item stays in the status bar. */
    public Notification getFloatNotification() {
        return floating ? notification : null;
    }

    public static class Builder {
        private final Notification.Builder builder;
        private final HeadsUp headsUp = new HeadsUp();

        public Builder(Context context) {
            builder = new Notification.Builder(context);
            headsUp.builder = this;
        }

        /** Title. */
        public Builder setContentTitle(CharSequence title) {
            headsUp.title = title;
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public Builder setContentText(CharSequence text) {
            headsUp.text = text;
            builder.setContentText(text);
            return this;
        }

        /** Small icon. */
        public Builder setIcon(int icon) {
            headsUp.icon = icon;
            builder.setSmallIcon(icon);
            return this;
        }

        /** Tap intent. */
        public Builder setContentIntent(PendingIntent intent) {
            headsUp.contentIntent = intent;
            builder.setContentIntent(intent);
            return this;
        }

        /** Full-screen intent. */
        public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
            builder.setFullScreenIntent(intent, highPriority);
            return this;
        }

        /** Ticker. */
        public Builder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** Cancelled when tapped. */
        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Large icon. */
        public Builder setLargeIcon(Bitmap bitmap) {
            headsUp.largeIcon = bitmap;
            builder.setLargeIcon(bitmap);
            return this;
        }

        /** Custom layout. */
        public Builder setContent(RemoteViews views) {
            headsUp.contentView = views;
            builder.setContent(views);
            return this;
        }

        /** Sound. */
        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        /** Notification defaults, such as Notification.DEFAULT_VIBRATE. */
        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Notification build() {
            return builder.build();
        }

        /** Builds the item. */
        public HeadsUp buildHeadUp() {
            headsUp.notification = build();
            return headsUp;
        }
    }
}
