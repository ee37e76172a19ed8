/*
 * Posts a status-bar notification from JavaScript and can remove it after a delay. execute stores
 * the activity as context and passes only the "notify" action to showNotification; other actions
 * are ignored and still return true. showNotification reads six positional arguments and builds a
 * notification whose tap reopens the current activity class, carrying the click action and its
 * parameters as extras. It posts the notification under a random id and can schedule its
 * cancellation on the main looper.
 */
package com.quaviro.touch.plugins;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.quaviro.touch.BTPlugin;
import com.prinono.app.AppResourceIds;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class NotificationPlugin extends BTPlugin {
	
	Context context;
	NotificationManager notificationManager = null;
	/**
	 * Overwritten on every call; each scheduled cancel captures its own copy.
	 */
	int notificationId;
	long delayMillis = 0;
	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		context = cordova.getActivity();
		if (action.equals("notify")) {
			showNotification(data, callbackContext);
		}
		return true;
	}

	/**
	 * Show the message in notification bar.
	 * @param data The configuration of the notification includes: notification text (data[0]), description text (data[1]), 
	 *			if the notification will be hide automatically (data[2]), and if yes, the delay milliseconds (data[3]),
	 *			the click action (data[4]) and the click action parameters (data[5]).
	 * @param callbackContext
	 * @throws JSONException
	 */
	public void showNotification(JSONArray data, CallbackContext callbackContext) throws JSONException {
		// Yields 0 to 9999; for example, a random value of 0.12345 gives 1234. The id also serves
		// as the PendingIntent request code, so FLAG_UPDATE_CURRENT replaces the extras only when
		// two notifications share an id.
		notificationId = (int) (Math.random() * 10000);
		try {
			notificationManager = (NotificationManager) cordova.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(context, cordova.getActivity().getClass());
			// data[4] must be a string and data[5] a JSON object. Otherwise a JSONException is
			// reported as an error before anything is posted.
			notificationIntent.putExtra("clickAction", data.getString(4));
			notificationIntent.putExtra("clickActionParams", data.getJSONObject(5).toString());
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification;
			// SDK 16 and above use Notification.Builder; older versions use the constructor and
			// setLatestEventInfo.
			if (Build.VERSION.SDK_INT > 15) {
				notification = new Notification.Builder(context).setAutoCancel(true).setTicker(data.getString(0)).setSmallIcon(AppResourceIds.Drawable2.icon).setContentTitle(data.getString(0))
						.setContentText(data.getString(1)).setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).build();
			} else {
				notification = new Notification(AppResourceIds.Drawable2.icon, data.getString(0), System.currentTimeMillis());
				notification.setLatestEventInfo(context, data.getString(0), data.getString(1), pendingIntent);
			}
			notificationManager.notify(notificationId, notification);

			if (data.getBoolean(2)) {
				// Copied to a final local because the field may hold a newer id by the time the
				// delayed task runs.
				final int id = notificationId;
				delayMillis = data.getLong(3);
				// The main looper lets the delayed cancel run even when this method is called from
				// a thread without a looper.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						notificationManager.cancel(id);
					}
				}, delayMillis);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}
	}
}
