/*
 * Builds a status-bar notification for a download, using a custom layout with a title, progress
 * bar, percent text and icon. It is shown as soon as it is constructed, and updateProgress changes
 * the views and shows it again. setTicker and loadIcon only change the views, so their changes
 * appear on the next show call.
 */
package com.prinono.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DownloadNotification extends AppNotification {
    protected RemoteViews remoteViews;

    protected DownloadNotification(Context context) {
        super(context);

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_download_notify);
        icon = R.drawable.app_ic_down;
        // Sound and lights are requested, but FLAG_ONLY_ALERT_ONCE stops repeated progress updates
        // from alerting again, and FLAG_AUTO_CANCEL removes the notification when tapped.
        defaults = Notification.DEFAULT_SOUND;
        defaults |= Notification.DEFAULT_LIGHTS;
        flags = Notification.FLAG_ONLY_ALERT_ONCE;
        flags |= Notification.FLAG_AUTO_CANCEL;
        contentView = remoteViews;
        contentIntent = PendingIntent.getActivity(context, -1, new Intent(), 0);
        show();
    }

    protected void updateProgress(int percent){
        try {
            // The maximum is 100, so percent is read on a 0 to 100 scale; for example, 37 fills
            // 37% of the bar and shows the text 37%.
            contentView.setProgressBar(R.id.progressbar_view, 100, percent, false);
            contentView.setTextViewText(R.id.speed_view, percent+"%");
            show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void setTicker(String title){
        tickerText = title;
        remoteViews.setTextViewText(R.id.title_view, title);
    }

    protected void loadIcon(String iconUrl){
        ImageLoader.getInstance().loadImage(iconUrl, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The bitmap arrives asynchronously and is set on the views without calling show.
                remoteViews.setImageViewBitmap(R.id.icon, loadedImage);
            }
        });
    }
}
