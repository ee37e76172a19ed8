package com.prinono.jmt;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.prinono.app.ResourceIds2;
import com.quaviro.sled.model.MessageModel;

/**
 * Shows the messages of the older message service in the status bar, one notification a message;
 * a reset clears them, and while disabled none is shown.
 */
public class MessageNotifier {
	private static MessageNotifier instance;
	private final Context context;
	private boolean enabled = true;

	private MessageNotifier(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized MessageNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new MessageNotifier(context);
		}
		return instance;
	}

	/** A message announced by its id: stored, then shown. */
	public void handleMessage(MessageModel model) {
		model.save();
		showMessage(context, model);
	}

	public void showMessage(Context context, MessageModel model) {
		if (!enabled) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(model.getMsgId().hashCode(), new NotificationCompat.Builder(context).setSmallIcon(ResourceIds2.DrawableRes.ic_launcher)
				.setContentTitle(model.getFromName()).setContentText(model.getContent()).setAutoCancel(true).getNotification());
	}

	public void reset() {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
