/*
 * Builds the older message centre and chat with Robolectric around one message saved straight into
 * the local store through MessageOperateApi. The centre activity is set up and its first row is
 * clicked. The intent it records, rather than launches, is then used to build the chat activity.
 * Each check waits through NewsJobs.await, so background loading can fill the list and the chat
 * before anything is asserted.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.app.BackendHarness;
import com.prinono.jmt.R;
import com.quaviro.sled.StartedAppTest;
import com.quaviro.sled.dao.MessageOperateApi;
import com.quaviro.sled.model.MessageModel;
import com.quaviro.view.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older message centre (NewMessageCenterActivity): a stored conversation's row opens the older
 * chat (MessageChatActivity), which shows the conversation's stored messages.
 */
public class OlderChatJobTest extends StartedAppTest {

	/**
	 * Runs once for the class, so every test here shares one started backend.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		BackendHarness.start();
	}

	/**
	 * Scans every TextView under the chat's refreshView and compares with contentEquals, so styled
	 * CharSequence text matches too. Returns false when the text is in no view, so callers can
	 * poll it until it turns up.
	 */
	static boolean shows(MessageChatActivity chat, String text) {
		for (TextView view : ViewUtil.findViewsByType(chat.refreshView, TextView.class))
			if (text.contentEquals(view.getText()))
				return true;
		return false;
	}

	@Test
	public void centreRowOpensTheChatShowingItsStoredMessages() throws Exception {
		MessageCenterJobTest.signIn();
		// A received message (isReceived 1) from svc-old to u1001; its talkWith fields are what
		// the last assertion reads back from the chat's first message.
		MessageModel m = new MessageModel();
		m.setUserId("u1001");
		// The nanoTime suffix gives each run a new message id instead of reusing an earlier one.
		m.setMsgId("old-" + System.nanoTime());
		m.setMsgType(99);
		m.setFromId("svc-old");
		m.setFromName("旧服务号");
		m.setFromType(5);
		m.setToId("u1001");
		m.setToType(1);
		m.setTalkWithId("svc-old");
		m.setTalkWithName("旧服务号");
		m.setTalkWithType(5);
		m.setIsReceived(1);
		m.setSendTime(System.currentTimeMillis());
		// The content is JSON of type 0 with a one-item contents array; that item's content text
		// is what shows() later looks for.
		JSONObject item = new JSONObject().put("content", "办事指南已更新").put("img", "").put("action_type", 0).put("action_param", "");
		m.setContent(new JSONObject().put("type", 0).put("contents", new JSONArray().put(item)).toString());
		MessageOperateApi.saveMessage(m);

		NewMessageCenterActivity center = Robolectric.buildActivity(NewMessageCenterActivity.class).setup().get();
		ListView list = center.findViewById(R.id.list_view);
		assertTrue(NewsJobs.await(() -> list.getAdapter().getCount() > 0));
		// getView(0, null, list) inflates a fresh row for position 0. Clicking it records the
		// started activity on the centre's shadow.
		list.getAdapter().getView(0, null, list).performClick();
		Intent open = shadowOf(center).getNextStartedActivity();
		assertEquals(MessageChatActivity.class.getName(), open.getComponent().getClassName());

		// Building the chat from the recorded intent hands it the extras the centre chose for the
		// conversation.
		MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, open).setup().get();
		assertTrue(NewsJobs.await(() -> shows(chat, "办事指南已更新")));
		assertEquals("svc-old", chat.chatAdapter.getFirstMsg().getTalkWithId());
	}
}
