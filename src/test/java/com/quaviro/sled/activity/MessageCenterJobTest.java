package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.app.ApiClient;
import com.prinono.app.BackendHarness;
import com.prinono.app.ChatMessageStore;
import com.prinono.app.LoginManager;
import com.prinono.app.MessageModel;
import com.prinono.app.R;
import com.quaviro.sled.StartedAppTest;
import com.quaviro.sled.model.PushContentModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.BackendServer;

/**
 * The message centre (PushMessageCenterActivity): the signed-in user's local chats first, each
 * named from its service account and showing its description, then the server's service accounts
 * that have no chat yet.
 */
public class MessageCenterJobTest extends StartedAppTest {

	static BackendServer server;

	@BeforeClass
	public static void backend() throws Exception {
		server = BackendHarness.start();
	}

	/** A service account's text message as the server stores it; the item's action is actionParam. */
	static JSONObject row(String msgId, String accountId, String text, String actionParam) throws Exception {
		JSONObject item = new JSONObject().put("content", text).put("img", "").put("action_type", 0).put("action_param", actionParam);
		return new JSONObject().put("msg_id", msgId).put("msg_type", 99).put("from_id", accountId).put("from_name", accountId)
				.put("from_type", 5).put("from_company", "").put("to_id", "u1001").put("to_name", "").put("to_type", 5)
				.put("to_company", "").put("send_time", System.currentTimeMillis())
				.put("content", new JSONObject().put("type", 0).put("contents", new JSONArray().put(item)).toString());
	}

	/** The pass-through message as the push service hands it to the app's receiver. */
	static void receive(Context context, JSONObject row) throws Exception {
		MessageModel m = new MessageModel();
		m.setMsgId(row.getString("msg_id"));
		m.setMsgType(1);
		m.setContent(new JSONObject().put("transmissionContent", row.toString()).toString());
		context.sendBroadcast(new Intent("com.melvirex.sled.android.pushservice.other.action.MESSAGE").putExtra("message.model.key", m));
	}

	/** As the login screen signs in: the token first, then the session. */
	static void signIn() throws Exception {
		BackendHarness.onWorker(() -> ApiClient.loginInternal(BackendHarness.USER, BackendHarness.PASSWORD, true));
		LoginManager.login("u1001", BackendHarness.USER, BackendHarness.PASSWORD);
	}

	@Test
	public void localChatsComeFirstThenTheServiceAccountsWithoutOne() throws Exception {
		signIn();
		String msgId = "c-" + System.nanoTime();
		receive(app, row(msgId, "svc-traffic", "路况", ""));
		assertTrue(NewsJobs.await(() -> ChatMessageStore.messageExists(msgId)));
		PushMessageCenterActivity center = Robolectric.buildActivity(PushMessageCenterActivity.class).setup().get();
		ListView list = center.findViewById(R.id.list_view);
		assertTrue(NewsJobs.await(() -> center.findViewById(R.id.loading).getVisibility() == View.GONE));

		assertEquals(2, list.getAdapter().getCount());
		PushContentModel chat = (PushContentModel) list.getAdapter().getItem(0);
		assertEquals("svc-traffic", chat.getTalkWithID());
		assertEquals("交通出行", chat.getFromName());
		assertEquals(1, chat.getUnreadCountForUI());
		assertEquals("svc-gov", ((PushContentModel) list.getAdapter().getItem(1)).getTalkWithID());

		// each row shows its account's description, chat or no chat, and opens its chat
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("路况与违章提醒", ((TextView) row.findViewById(R.id.content_view)).getText().toString());
		View noChat = list.getAdapter().getView(1, null, list);
		assertEquals("办事指南与通知", ((TextView) noChat.findViewById(R.id.content_view)).getText().toString());
		row.performClick();
		Intent open = shadowOf(center).getNextStartedActivity();
		assertEquals(PushMessageChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("svc-traffic", open.getStringExtra("talkWithId"));
		assertEquals(1, open.getIntExtra("unreadCount", 0));
	}
}
