/*
 * show(Context, MessageModel) is the entry point: it builds title text from MessageCache counts,
 * vibrates, reads isFloat and notifyStyle from the message's JSON content, and hands off to the
 * floating or the status bar path. Each path asks ImageLoader2 for the optional logo bitmap and
 * does the rest inside the loader callback. There it reads the title, text and ring, vibrate,
 * clear and click settings from the same JSON, and posts the notification under pm.getNotifyId().
 * It then rebroadcasts messages that carry transmissionContent within the package. The context
 * last passed to show is kept in a field because buildContent reads it.
 */
package com.prinono.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.FragmentLists;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.melvirex.common.apns.NotificationClickReceiver;
import com.melvirex.common.headsup.HeadsUp;
import com.prinono.jmt.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a MessageModel whose content is a JSON object into either a heads-up or a status bar
 * notification.
 */
public class NotificationHelper {
    /**
     * Set by show() before buildContent reads it; it stays null until the first show call.
     */
    private Context context;
    private int notifyId = 100001;
    private MediaPlayer player = null;
    /**
     * Fetched from the system on the first vibrate call and reused after that.
     */
    private Vibrator vibrator = null;

    // 震动
    private void vibrate(Context context, boolean isNonePlayer) {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // With isNonePlayer true the service is still fetched but nothing vibrates; show
            // passes false.
            if (!isNonePlayer) {

                long[] pattern = {100, 200, 100, 300}; // OFF/ON/OFF/ON...
                // The pattern starts with a pause and alternates off and on times in milliseconds;
                // repeat index -1 plays it once, about 700 ms in total.
                vibrator.vibrate(pattern, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts through HeadsUpNotifier rather than NotificationManager. Only notifyStyle 1 builds the
     * custom resident layout, while style 0 with a loaded logo uses the logo as the large icon.
     */
    private void showFloatNotification(final Context c, boolean silent, final int notifyStyle, final String summary, String appName, final MessageModel pm) {

        JSONObject jsonLogo = null;
        try {
            jsonLogo = new JSONObject(pm.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If optString returns null for the logo key, logoStr falls back to an empty string before
        // it is handed to the loader.
        String logoStr = MessageUtils.optString(jsonLogo, "logo") == null ? "" : MessageUtils.optString(jsonLogo, "logo");
        ImageLoader2.getInstance().loadBitmap(logoStr, new ImageLoader2.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {

                String title = "", text = "";
                int isRing = 0, isVibrate = 0, isClearable = 0, transmissionType = 2;//0点击时不启动其它页面，1启动其它页面
                try {
                    JSONObject json = new JSONObject(pm.getContent());
                    title = MessageUtils.optString(json, "title");
                    text = MessageUtils.optString(json, "text");
                    // getInt throws on a missing key, so only the values read before the exception
                    // take effect. For example, content without isVibrate keeps title, text and
                    // isRing but leaves isClearable 0 and transmissionType 2.
                    isRing = json.getInt("isRing");
                    isVibrate = json.getInt("isVibrate");
                    isClearable = json.getInt("isClearable");
                    transmissionType = json.getInt("transmissionType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RemoteViews views = null;
                // In this floating path only style 1 gets the custom view. A loaded bitmap
                // replaces the launcher icon inside it.
                if (notifyStyle == 1) {
                    views = new RemoteViews(AppInfo.packageName, ResourceIds2.LayoutRes.layout_notification_resident);
                    if (bitmap != null) {
                        views.setImageViewBitmap(ResourceIds2.IdRes.notification_icon, bitmap);
                    } else {
                        views.setImageViewResource(ResourceIds2.IdRes.notification_icon, ResourceIds2.DrawableRes.jmt_launcher);
                    }
                    views.setTextViewText(ResourceIds2.IdRes.title, title);
                    views.setTextViewText(ResourceIds2.IdRes.describe, text);
                }

                Intent intent = new Intent(c, NotificationClickReceiver.class);
                intent.setAction("com.melvirex.sled.android.notification.click");
                intent.setPackage(AppInfo.packageName);
                // The whole model travels in the extra, so MessageModel must be Parcelable or
                // Serializable for putExtra to accept it.
                intent.putExtra("message.model.key", pm);
                // The request code is the notification's id, so each notification keeps its own
                // message; a repeated id takes the newest message (FLAG_UPDATE_CURRENT).
                PendingIntent mContentIntent = PendingIntent.getBroadcast(c.getApplicationContext(), pm.getNotifyId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                HeadsUpNotifier headsUpNotifier = HeadsUpNotifier.getInstance(c);
                HeadsUp.Builder heads = new HeadsUp.Builder(c);
                Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                heads.setContentTitle(title).setIcon(ResourceIds2.DrawableRes.jmt_launcher) //设置通知栏消息标题的头像
                        .setContentIntent(mContentIntent)  //设置通知栏点击意图
                        .setTicker(summary) //设置通知栏横幅
                        .setAutoCancel(true)  //点击后是否消失
                        .setContentText(text);
                // transmissionType 1 reuses the click intent as the full-screen intent; any other
                // value passes null, still with true as the second argument.
                if (transmissionType == 1) {
                    heads.setFullScreenIntent(mContentIntent, true);
                } else {
                    heads.setFullScreenIntent(null, true);
                }
                // Style 0 with a logo gets the large icon, and style 1 always gets the custom
                // content. Style 0 without a bitmap, and any other style, gets neither.
                if (notifyStyle == 0 && bitmap != null) {
                    heads.setLargeIcon(bitmap);
                } else if (views != null) {
                    heads.setContent(views); //设置通知栏自定义下拉样式
                }
                if (isRing == 1) {
                    //声音
                    heads.setSound(ringUri);
                }
                if (isVibrate == 1) {
                    //震动
                    heads.setDefaults(2);
                }
                HeadsUp head = heads.buildHeadUp();
                // Flags are OR-ed into the notification after it is built. isClearable 0 pins it
                // with FLAG_NO_CLEAR, and any other value lets it auto-cancel.
                if (isClearable == 0) {//不可清除
                    head.getNotification().flags |= Notification.FLAG_NO_CLEAR;
                } else {
                    head.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                }
                head.setFloating(true); //设置是否悬浮状态
                // Queued under the message's notify id, the same number used as the pending
                // intent's request code.
                headsUpNotifier.add(pm.getNotifyId(), head);
                try {
                    JSONObject jsonTrans = new JSONObject(pm.getContent());
                    // Only content with a transmissionContent key is rebroadcast, carrying the
                    // whole model, to receivers in the same package.
                    if (jsonTrans.has("transmissionContent")) {
                        Intent intentTrans = new Intent();
                        intentTrans.setAction("com.melvirex.sled.android.pushservice.other.action.MESSAGE");
                        intentTrans.setPackage(AppInfo.packageName);
                        intentTrans.putExtra("message.model.key", pm);
                        // FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12 on, hence the version
                        // check. The flag lets the broadcast reach the app even while it is
                        // stopped.
                        if (Build.VERSION.SDK_INT >= 12) {
                            intentTrans.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        }

                        c.sendBroadcast(intentTrans);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chooses title and body from the MessageCache counts: a count summary for more than one
     * sender, the sender's name with a count for one sender with several messages, buildSummary
     * for a single message, and two empty strings for an empty cache.
     */
    private String[] buildContent(MessageModel pm) {

        String title = "";
        String content = "";

        // buildContent reads the context field here, so it relies on show() having set that field
        // first.
        int[] stats = MessageCache.getPendingStats();

        // 联系人
        int persons = stats[0];

        // 消息
        int msgs = stats[1];

        // With three cached messages the stats are {3, 3}, so this branch fills the
        // three-contacts, three-messages template. With one cached message both counts are 1 and
        // buildSummary(pm) is used.
        if (persons > 1) {
            title = context.getResources().getString(ResourceIds2.StringRes.app_name);
            content = persons + "个联系人发来" + msgs + "条信息。";
            return new String[]{title, content};
        } else if (persons == 1) {
            if (msgs > 1) {
                title = context.getResources().getString(ResourceIds2.StringRes.app_name);
                content = pm.getSenderName() + "发来" + msgs + "条信息。";
            } else {
                title = context.getResources().getString(ResourceIds2.StringRes.app_name);
                content = MessageUtils.buildSummary(pm);
            }

            return new String[]{title, content};
        }

        return new String[]{"", ""};
    }

    /**
     * Builds a NotificationCompat notification and posts it through NotificationManager. The
     * visible title is appName from buildContent, while the JSON title appears only in the custom
     * view.
     */
    private void showStatusNotification(final Context c, boolean silent, final int notifyStyle, final String summary, final String appName, final MessageModel pm) {
        JSONObject jsonLogo = null;
        try {
            jsonLogo = new JSONObject(pm.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String logoStr = MessageUtils.optString(jsonLogo, "logo") == null ? "" : MessageUtils.optString(jsonLogo, "logo");
        ImageLoader2.getInstance().loadBitmap(logoStr, new ImageLoader2.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                String title = "", text = "";
                int isRing = 0, isVibrate = 0, isClearable = 0, transmissionType = 2;//0点击时不启动其它页面，1启动其它页面
                try {
                    JSONObject json = new JSONObject(pm.getContent());
                    title = MessageUtils.optString(json, "title");
                    text = MessageUtils.optString(json, "text");
                    // A missing key stops reading here just as in the floating path, leaving the
                    // later settings at their defaults.
                    isRing = json.getInt("isRing");
                    isVibrate = json.getInt("isVibrate");
                    isClearable = json.getInt("isClearable");
                    transmissionType = json.getInt("transmissionType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RemoteViews views = null;
                // Here every nonzero style gets the custom layout with the logo or the launcher
                // icon, not only style 1.
                if (notifyStyle != 0) {
                    views = new RemoteViews(AppInfo.packageName, ResourceIds2.LayoutRes.layout_notification_resident);
                    if (bitmap != null) {
                        views.setImageViewBitmap(ResourceIds2.IdRes.notification_icon, bitmap);
                    } else {
                        views.setImageViewResource(ResourceIds2.IdRes.notification_icon, ResourceIds2.DrawableRes.jmt_launcher);
                    }
                    views.setTextViewText(ResourceIds2.IdRes.title, title);
                    views.setTextViewText(ResourceIds2.IdRes.describe, text);
                }

                Intent intent = new Intent(c, NotificationClickReceiver.class);
                intent.setAction("com.melvirex.sled.android.notification.click");
                intent.setPackage(AppInfo.packageName);
                intent.putExtra("message.model.key", pm);
                // Unlike the floating path, the pending intent is created with c itself rather
                // than its application context.
                PendingIntent mContentIntent = PendingIntent.getBroadcast(c, pm.getNotifyId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder heads = new NotificationCompat.Builder(c)
                        .setSmallIcon(ResourceIds2.DrawableRes.ic_launcher)  //设置通知栏消息标题的头像
                        .setContentTitle(appName)  //设置通知栏标题
                        .setContentText(text)
                        .setWhen(System.currentTimeMillis()) // 通知产生的时间，会在通知信息里显示
                        .setTicker(summary);  //设置通知栏横幅
                if (transmissionType == 1) {
                    heads.setFullScreenIntent(mContentIntent, true);
                } else {
                    // Without click type 1 there is no full-screen intent, and false is passed as
                    // the second argument here.
                    heads.setFullScreenIntent(null, false);
                }

                heads.setAutoCancel(true);  //自动取消通知
                heads.setContentIntent(mContentIntent); //设置通知栏点击意图
                if (notifyStyle == 0 && bitmap != null) {
                    heads.setLargeIcon(bitmap);
                } else if (views != null) {
                    heads.setContent(views);//设置通知栏自定义下拉样式
                }

                // Sound and vibration are added as notification defaults on the object
                // FragmentLists.getNotification returns for the builder, after all the builder
                // calls above.
                if (isRing == 1) {
                    //声音
                    FragmentLists.getNotification(heads).defaults |= Notification.DEFAULT_SOUND;
                }
                if (isVibrate == 1) {
                    //震动
                    FragmentLists.getNotification(heads).defaults |= Notification.DEFAULT_VIBRATE;
                }
                // isClearable 0 adds FLAG_ONGOING_EVENT; any other value relies on auto-cancel.
                if (isClearable == 0) {//不可清除
                    FragmentLists.getNotification(heads).flags |= Notification.FLAG_ONGOING_EVENT;
                } else {
                    heads.setAutoCancel(true);
                }
                final NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting under pm.getNotifyId() replaces any earlier notification that has the
                // same id.
                nm.notify(pm.getNotifyId(), heads.getNotification());
                try {
                    JSONObject jsonTrans = new JSONObject(pm.getContent());
                    // The same pass-through rebroadcast as the floating path, sent only after the
                    // notification is posted.
                    if (jsonTrans.has("transmissionContent")) {
                        Intent intentTrans = new Intent();
                        intentTrans.setAction("com.melvirex.sled.android.pushservice.other.action.MESSAGE");
                        intentTrans.setPackage(AppInfo.packageName);
                        intentTrans.putExtra("message.model.key", pm);
                        if (Build.VERSION.SDK_INT >= 12) {
                            intentTrans.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        }

                        c.sendBroadcast(intentTrans);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Removes every notification this app posted through NotificationManager.
     */
    public void cancelAll2(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.cancelAll();
    }

    /**
     * A null context is ignored and service errors are printed, so cancelling passes no exception
     * to the caller.
     */
    public void cancel2(Context context, int id) {
        if (context != null) {
            try {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                nm.cancel(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores ctx for buildContent and vibrates before any JSON is read. It then takes the floating
     * path only when isFloat is 1.
     */
    public void show(Context ctx, MessageModel pm) {
        this.context = ctx;
        String summary = MessageUtils.buildSummary(pm);
        String[] texts = buildContent(pm);

        if (texts != null) {
            String appName = "";
            String contentText = "";
            // A non-empty MSG_AT_FOR_NOTIFY_KEY setting puts a mention marker in front of the body
            // text.
            if (!TextUtils.isEmpty(SettingsStore.getInstance(context).getString("MSG_AT_FOR_NOTIFY_KEY"))) {
                texts[1] = "[有人@我]" + texts[1];
            }

            appName = texts[0];
            contentText = texts[1];
            // This vibration runs whatever the message's isVibrate value is; that value only adds
            // notification defaults later.
            vibrate(ctx, false);

            JSONObject jsonConfig = null;
            try {
                jsonConfig = new JSONObject(pm.getContent());

                // Both keys are required. If either is missing, getInt throws and nothing is
                // shown, but the vibration has already run.
                int isFloat = jsonConfig.getInt("isFloat");
                int notifyStyle = jsonConfig.getInt("notifyStyle");
                if (isFloat == 1) {
                    showFloatNotification(ctx, false, notifyStyle, summary, appName, pm);
                } else {
                    showStatusNotification(ctx, false, notifyStyle, summary, appName, pm);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}
