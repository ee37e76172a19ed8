/*
 * Builds MainActivity with the intent the welcome screen passes on and reaches the shell's views
 * by child position. Child 0 of the root layout holds the pager at position 0 and the tab bar at
 * position 2. Each broadcast is sent from the activity and followed by idling the main looper, so
 * its receivers have run before the check. The backend's update record and a saved unread message
 * are changed only for this test and put back within it.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinono.app.AppConstants;
import com.prinono.app.AppInfo;
import com.prinono.app.BackendHarness;
import com.prinono.app.ChatMessageStore;
import com.quaviro.activity.TabActivity;
import com.quaviro.sled.StartedAppTest;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.view.ViewUtil;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The main shell, opened by the splash: the upgrade prompt, five tabs with news first, switching
 * on a click, the re-click broadcast, the unread badge on "me", the go-to-login and go-to-business
 * broadcasts, and back twice to leave.
 */
public class MainShellJobTest extends StartedAppTest {

	static BackendServer server;

	@BeforeClass
	public static void backend() throws Exception {
		server = BackendHarness.start();
	}

	/**
	 * True when some shown TextView under tab has exactly the given text. Hidden views are
	 * skipped, so a badge counts only while it is visible.
	 */
	static boolean shows(View tab, String text) {
		for (TextView view : ViewUtil.findViewsByType(tab, TextView.class)) {
			if (view.isShown() && text.contentEquals(view.getText())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void fiveTabsSwitchBroadcastAndLeaveOnTheSecondBack() throws Exception {
		Object seeded = server.store().object("update").get("versionNum");
		// Setting the server's version one above the installed versionCode makes the app find an
		// update.
		server.store().object("update").put("versionNum", AppInfo.versionCode + 1);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, WelcomeJobTest.nextScreen()).setup();
		MainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog()); // the splash's update info, prompted on resume
		// The seeded version is put back as soon as the prompt has been seen.
		server.store().object("update").put("versionNum", seeded);
		ViewGroup shell = (ViewGroup) main.rootLayout.getChildAt(0);
		ViewPager pager = (ViewPager) shell.getChildAt(0);
		ViewGroup tabs = (ViewGroup) shell.getChildAt(2);
		assertEquals(5, tabs.getChildCount());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof JmtNewsFragment);

		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		// Clicking the tab that is already current does not switch pages; it sends the re-click
		// broadcast, whose tabKey extra names the tab's fragment class.
		tabs.getChildAt(1).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent reclick = sent.get(sent.size() - 1);
		assertEquals(TabActivity.MAIN_TAB_CLICK_ACTION, reclick.getAction());
		assertEquals(JmtAppDesktopListFragment.class.getName(), reclick.getStringExtra("tabKey"));

		// Tab 3 is clicked and the go-home broadcast follows at once; after idling, the pager is
		// on page 1, where that broadcast puts it.
		tabs.getChildAt(3).performClick();
		main.sendBroadcast(new Intent(AppConstants.goHomeTabAction));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());

		PushContentModel unread = new PushContentModel();
		// The time-based id keeps this message apart from any saved by earlier runs against the
		// same store.
		unread.setMsgID("shell-" + System.nanoTime());
		unread.setUserId("admin");
		unread.setIsRead(0);
		unread.save();
		main.sendBroadcast(new Intent(AppConstants.receiveOneMsgAction));
		shadowOf(Looper.getMainLooper()).idle();
		// The badge under tab 2 shows 1 for the single unread message.
		assertTrue(shows(tabs.getChildAt(2), "1"));
		ChatMessageStore.deleteMessage(unread); // it names no sender: later tests start without it

		main.sendBroadcast(new Intent(AppConstants.goLoginAction));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(JmtLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The first back only shows the toast and starts nothing; the second back starts an intent
		// with the home category.
		main.onBackPressed();
		assertEquals("再点击一次将退出示例应用", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		main.onBackPressed();
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// Takes the activity through the rest of its lifecycle before the next test runs.
		controller.pause().stop().destroy();
	}
}
