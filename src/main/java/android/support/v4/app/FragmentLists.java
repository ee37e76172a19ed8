package android.support.v4.app;

import android.app.Notification;

import java.util.List;

/**
 * Reads support-v4 r7 state that has no public getter: the fragment manager's active and added
 * fragment lists, and the notification a NotificationCompat.Builder fills in.
 */
public class FragmentLists {

	public static List<Fragment> getActive(FragmentManager manager) {
		return ((FragmentManagerImpl) manager).mActive;
	}

	public static List<Fragment> getAdded(FragmentManager manager) {
		return ((FragmentManagerImpl) manager).mAdded;
	}

	public static Notification getNotification(NotificationCompat.Builder builder) {
		return builder.mNotification;
	}
}
