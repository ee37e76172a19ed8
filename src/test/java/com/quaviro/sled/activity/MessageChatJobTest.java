/*
 * Drives the service-account chat screen end to end against a local backend that is started once
 * for the class. Each test signs in and seeds messages, either straight into the server's
 * pushMessages table or through the push-receive path. It then opens the chat with an intent
 * naming the account and polls the main looper with NewsJobs.await until views or stored rows
 * change. The history pull is run by calling the scroll view's private refresh listener through
 * reflection. findText walks the view tree to find visible message cells by their exact text.
 * Messages a test creates under svc-gov are removed by the test itself, through the UI or the
 * store.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinono.app.BackendHarness;
import com.prinono.app.ChatMessageStore;
import com.prinono.app.R;
import com.quaviro.sled.StartedAppTest;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.pushmsg.chatview.ChatRichTxtView;
import com.quaviro.sled.pushmsg.chatview.PushChatAppRichTxtView;
import com.quaviro.sled.ui.NewRefreshScrollView;
import com.quaviro.view.ViewUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.BackendServer;

/**
 * The chat of one service account (PushMessageChatActivity): opened with unread messages it marks
 * them read on the server; a pull loads the history; an item opens its page through
 * ActionDispatcher; a long press deletes a message.
 */
public class MessageChatJobTest extends StartedAppTest {

	/**
	 * Shared by every test of the class; it is set once in backend() and used to seed and inspect
	 * the server's tables.
	 */
	static BackendServer server;

	/**
	 * Runs once before any test, so all tests of the class work against the same server object.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		server = BackendHarness.start();
	}

	/** The pull at the top of the chat, as the scroll view runs it when its header shows. */
	static void pull(NewRefreshScrollView view) throws Exception {
		// The listener and the reset scroller are private fields read by reflection, so the
		// refresh runs without simulating a drag. If either field is renamed, getDeclaredField
		// throws NoSuchFieldException.
		Field listener = NewRefreshScrollView.class.getDeclaredField("refreshListener");
		listener.setAccessible(true);
		Field reset = NewRefreshScrollView.class.getDeclaredField("resetScroller");
		reset.setAccessible(true);
		((NewRefreshScrollView.RefreshListener) listener.get(view)).onRefresh((NewRefreshScrollView.ResetScroller) reset.get(view));
	}

	/** The shown text view with that text, in the view or below it. */
	static TextView findText(android.view.View v, String text) {
		// A hidden view ends the search of its whole subtree, so a null result means the text is
		// either absent or not shown.
		if (v.getVisibility() != android.view.View.VISIBLE) {
			return null;
		}
		// The whole text must be equal; a substring does not match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		// The search is depth-first in child order and the first visible match wins. For a view
		// that is not a ViewGroup, the instanceof check fails and the loop does not run.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void unreadChatIsMarkedReadPullLoadsHistoryAndItsItemOpensAndDeletes() throws Exception {
		MessageCenterJobTest.signIn();
		// Stored svc-gov messages are cleared first, so the chat opens with nothing local and
		// shows the history-pull hint instead of stored messages.
		for (PushContentModel earlier : ChatMessageStore.listLatestMessages("svc-gov")) {
			ChatMessageStore.deleteMessage(earlier); // an earlier test's pushes
		}
		// nanoTime keeps the message id unique among rows already in the store.
		String msgId = "h-" + System.nanoTime();
		String page = BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=7";
		// Here the content holds an escaped backslash-n, a literal backslash and n. The double-tap
		// test uses a real newline instead. Both must still give page as the started URL.
		JSONObject row = MessageCenterJobTest.row(msgId, "svc-gov", "办事指引", "[OpenUrl]\\nurl=" + page + "\\ntitle=办事")
				.put("user_id", "u1001").put("is_read", false);
		// The row goes straight into the server table with is_read false, not through the push
		// path, so the device has no copy until the pull fetches it.
		server.store().table("pushMessages").put(row);

		// The unreadCount extra of 1 is the case of opening a chat with unread messages;
		// openGovChat leaves it out.
		Intent intent = new Intent(app, PushMessageChatActivity.class).putExtra("talkWithId", "svc-gov")
				.putExtra("talkWithName", "市政服务").putExtra("talkWithType", 5).putExtra("unreadCount", 1);
		PushMessageChatActivity chat = Robolectric.buildActivity(PushMessageChatActivity.class, intent).setup().get();
		assertEquals("市政服务", ((TextView) chat.findViewById(R.id.head_bar_title_view)).getText().toString());
		// The poll reads the same JSONObject that was put in the table, so it depends on the
		// server changing that row in place.
		assertTrue(NewsJobs.await(() -> row.optBoolean("is_read")));

		// no local messages: the pull fetches the account's history from the server and stores it
		assertTrue(NewsJobs.await(() -> findText(chat.refreshScrollView, "下拉获取漫游历史记录") != null));
		pull(chat.refreshScrollView);
		assertTrue(NewsJobs.await(() -> findText(chat.refreshScrollView, "办事指引") != null));
		// The pull stores what it fetched on the device, and that stored copy is what the later
		// delete must remove.
		assertTrue(ChatMessageStore.messageExists(msgId));

		// a tap runs the item's action: its page in the web container
		findText(chat.refreshScrollView, "办事指引").performClick();
		// Polling with peek leaves the started intent queued for the get on the next line.
		assertTrue(NewsJobs.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("bingo.touch.link.BingoTouchActivity", opened.getComponent().getClassName());
		assertEquals(page, opened.getStringExtra("startUrl"));

		// a long press offers delete, which removes the message from the chat and the store
		findText(chat.refreshScrollView, "办事指引").performLongClick();
		// The delete entry lives in the popup window that the long press opened, and it is found
		// by its text, not by an id.
		findText(shadowOf(app).getLatestPopupWindow().getContentView(), "删除消息").performClick();
		assertTrue(NewsJobs.await(() -> findText(chat.refreshScrollView, "办事指引") == null));
		assertFalse(ChatMessageStore.messageExists(msgId));
	}

	/** Opens the chat of svc-gov with what the device has stored. */
	static PushMessageChatActivity openGovChat(Context app) {
		Intent intent = new Intent(app, PushMessageChatActivity.class).putExtra("talkWithId", "svc-gov")
				.putExtra("talkWithName", "市政服务").putExtra("talkWithType", 5);
		return Robolectric.buildActivity(PushMessageChatActivity.class, intent).setup().get();
	}

	@Test
	public void richTextPushesWithoutItemsOpenNothingWhenTapped() throws Exception {
		MessageCenterJobTest.signIn();
		// Types 1 and 5 are each sent once with an empty contents array, so both rich-text cell
		// kinds exist with no item to open.
		for (int type : new int[] { 1, 5 }) {
			String msgId = "r-" + type + "-" + System.nanoTime();
			JSONObject row = MessageCenterJobTest.row(msgId, "svc-gov", "", "")
					.put("content", new JSONObject().put("type", type).put("contents", new JSONArray()).toString());
			// This goes through the receive path, which stores the message on the device; the
			// await waits until the store has it.
			MessageCenterJobTest.receive(app, row);
			assertTrue(NewsJobs.await(() -> ChatMessageStore.messageExists(msgId)));
		}
		PushMessageChatActivity chat = openGovChat(app);
		// The first PushChatAppRichTxtView to appear means the stored pushes have been rendered.
		assertTrue(NewsJobs.await(() -> !ViewUtil.findViewsByType(chat.refreshScrollView, PushChatAppRichTxtView.class).isEmpty()));

		ViewUtil.findViewsByType(chat.refreshScrollView, ChatRichTxtView.class).get(0).performClick();
		ViewUtil.findViewsByType(chat.refreshScrollView, PushChatAppRichTxtView.class).get(0).performClick();
		// Posted work is drained so that any click handler that starts an activity has done so
		// before the null check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		for (PushContentModel m : ChatMessageStore.listLatestMessages("svc-gov")) {
			ChatMessageStore.deleteMessage(m);
		}
	}

	@Test
	public void doubleTapOnATextPushOpensItsPageOnce() throws Exception {
		MessageCenterJobTest.signIn();
		String msgId = "d-" + System.nanoTime();
		String page = BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=8";
		MessageCenterJobTest.receive(app, MessageCenterJobTest.row(msgId, "svc-gov", "双击指引", "[OpenUrl]\nurl=" + page));
		assertTrue(NewsJobs.await(() -> ChatMessageStore.messageExists(msgId)));
		PushMessageChatActivity chat = openGovChat(app);
		assertTrue(NewsJobs.await(() -> findText(chat.refreshScrollView, "双击指引") != null));
		// With the clock moved 500 ms past the open, the first click is accepted because it is
		// more than 400 ms later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the clock past the cell's 400 ms guard

		findText(chat.refreshScrollView, "双击指引").performClick();
		// The second click comes at the same looper time as the first, only 0 ms after it, so it
		// falls inside the 400 ms guard.
		findText(chat.refreshScrollView, "双击指引").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only one activity was started: the first get returns it and the second finds the queue
		// empty.
		assertNotNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedActivity());
		ChatMessageStore.deleteMessage(ChatMessageStore.findMessage(msgId));
	}
}
