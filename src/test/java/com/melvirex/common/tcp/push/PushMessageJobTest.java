/*
 * Exercises the push message path. Before each test a PushHarness starts the service and pumps
 * until its client is online on the push server, and the device cid is kept; after each test
 * stop() ends the client. Tests queue JSON messages on the server for that cid, then pump the main
 * looper and the service's intents until receipts, notifications, broadcasts or window views show
 * the outcome. Message ids carry a System.nanoTime suffix so they differ between tests.
 */
package com.melvirex.common.tcp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.melvirex.common.headsup.FloatView;
import com.prinono.app.MessageModel;
import com.prinono.app.PushActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageJobTest {
    private PushHarness push;
    private String cid;

    @Before
    public void setUp() throws Exception {
        push = new PushHarness().start();
        // Set-up fails here unless the client logs in within pump's 20 s bound; cid is read only
        // after this, since clientInfo is null until then.
        assertTrue(push.pump(() -> MessageService.clientInfo != null && push.server.isOnline(MessageService.clientInfo.getDeviceId())));
        cid = MessageService.clientInfo.getDeviceId();
    }

    @After
    public void tearDown() throws Exception {
        push.stop();
    }

    /** A pushed notification message as the push server sends it (0x03). */
    static JSONObject notice(String msgId, String title) throws Exception {
        JSONObject content = new JSONObject();
        content.put("isFloat", 0);
        content.put("notifyStyle", 0);
        content.put("title", title);
        content.put("text", "正文");
        content.put("isRing", 0);
        content.put("isVibrate", 0);
        content.put("isClearable", 1);
        content.put("transmissionType", 1);
        // The content is stored as a JSON string rather than a nested object, so a test that
        // changes a content field must parse, edit and re-serialize it.
        JSONObject m = new JSONObject();
        m.put("msgId", msgId);
        m.put("msgType", 0);
        m.put("content", content.toString());
        m.put("contentType", 1);
        m.put("fromId", "svc-1");
        m.put("fromName", "服务号");
        m.put("fromType", 5);
        m.put("fromAppId", "62");
        // Empty strings still count as present keys; only a removed key, as in the last test,
        // makes the message incomplete.
        m.put("fromCid", "");
        m.put("fromCompany", "");
        m.put("toName", "");
        m.put("toType", 1);
        m.put("toAppId", "");
        m.put("toCid", "");
        m.put("toCompany", "");
        return m;
    }

    /**
     * Only broadcasts whose msg_list string array contains the id match; intents without that
     * extra are skipped before asList would get a null.
     */
    private boolean broadcastFor(String action, String msgId) {
        return push.sent(i -> action.equals(i.getAction())
                && i.getStringArrayExtra("msg_list") != null && Arrays.asList(i.getStringArrayExtra("msg_list")).contains(msgId));
    }

    @Test
    public void pushedMessageIsAcknowledgedAndNotified() throws Exception {
        String msgId = "m-" + System.nanoTime();
        push.server.queue(cid, notice(msgId, "通知标题"));
        NotificationManager nm = (NotificationManager) push.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the notification's id is the message's mark, which clears it later
        assertTrue(push.pump(() -> push.server.receipts.contains(msgId) && shadowOf(nm).getNotification(msgId.hashCode()) != null));
        assertTrue(broadcastFor(PushActions.receiveOneMsg, msgId));
        // android.text is the Notification extras key for the body text, which comes from the
        // content's text field.
        assertEquals("正文", shadowOf(nm).getNotification(msgId.hashCode()).extras.getString("android.text"));
    }

    @Test
    public void floatingMessageShowsAsHeadsUp() throws Exception {
        String msgId = "f-" + System.nanoTime();
        JSONObject m = notice(msgId, "悬浮");
        // Same message as notice builds, with only the content's isFloat changed to 1.
        m.put("content", new JSONObject(m.getString("content")).put("isFloat", 1).toString());
        push.server.queue(cid, m);
        NotificationManager nm = (NotificationManager) push.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the floating window shows the title and text, and the notification stays under the message's mark
        assertTrue(push.pump(() -> shadowOf(nm).getNotification(msgId.hashCode()) != null));
        // The title extra carries the message's title, set to the floating message's own title
        // here.
        assertEquals("悬浮", shadowOf(nm).getNotification(msgId.hashCode()).extras.getString("android.title"));
        WindowManager wm = (WindowManager) push.app.getSystemService(Context.WINDOW_SERVICE);
        // getViews lists the views added through the window manager; the match requires a
        // FloatView whose heads-up id equals msgId.hashCode(), the same id the notification uses.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
                .anyMatch(v -> v instanceof FloatView && ((FloatView) v).getHeadsUp().getId() == msgId.hashCode()));
    }

    @Test
    public void readAckReachesTheServer() throws Exception {
        String msgId = "r-" + System.nanoTime();
        push.server.queue(cid, notice(msgId, "t"));
        // Waiting for the delivery receipt first means the read broadcast refers to a message the
        // client has already taken in.
        assertTrue(push.pump(() -> push.server.receipts.contains(msgId)));
        push.app.sendBroadcast(new Intent(PushActions.readedOneMsg).putExtra("msgId", msgId));
        // The read broadcast has to travel through the client to the server, which records it in
        // readAcks.
        assertTrue(push.pump(() -> push.server.readAcks.contains(msgId)));
    }

    @Test
    public void offlineBatchesAreFetchedAndTheirEndReleasesTheHeldMessage() throws Exception {
        // Dropping the link first leaves both queued messages pending while the device is offline.
        push.server.disconnect(cid);
        // Two ids are used because the wait below accepts a receive broadcast for either one,
        // whichever message ends up released.
        String first = "o1-" + System.nanoTime(), last = "o2-" + System.nanoTime();
        push.server.queue(cid, notice(first, "a"));
        push.server.queue(cid, notice(last, "b"));
        // the application asks to hold notifications while offline messages come in
        push.app.sendBroadcast(new Intent(PushActions.startReceiveOffline));
        // while held, each message replaces the one held before; the end of the run releases it
        assertTrue(push.pump(() -> push.server.receipts.containsAll(Arrays.asList(first, last))
                && (broadcastFor(PushActions.receiveOneMsg, first) || broadcastFor(PushActions.receiveOneMsg, last))));
    }

    @Test
    public void sentChatMessageReachesTheServerAndItsReceiptEndsTheResends() throws Exception {
        MessageModel chat = new MessageModel();
        chat.setMsgId("c-" + System.nanoTime());
        chat.setMsgType(1);
        chat.setContentType(1);
        chat.setContent("你好");
        chat.setFromId(cid);
        chat.setFromName("我");
        // pump hands every started intent whose action starts with com.prinono.jmt.action. to the
        // service, so this send reaches onStartCommand on the next pump.
        push.app.startService(new Intent("com.prinono.jmt.action.APNS_SEND_MSG").setPackage(push.app.getPackageName()).putExtra("msg", chat));
        assertTrue(push.pump(() -> push.server.chats.stream().anyMatch(c -> chat.getMsgId().equals(c.optString("msgId")))));
        // the server's receipt takes the packet off the queue and reports the message as sent
        assertTrue(push.pump(() -> broadcastFor(PushActions.receiveOneMsg, chat.getMsgId())));
        // Exactly one copy on the server shows that the receipt stopped any resend before a second
        // send went out.
        assertEquals(1, push.server.chats.stream().filter(c -> chat.getMsgId().equals(c.optString("msgId"))).count());
        // The last recorded chat is taken to be this one, so its content must be the text that was
        // set.
        assertEquals("你好", push.server.chats.get(push.server.chats.size() - 1).getString("content"));
    }

    @Test
    public void messageLackingARequiredKeyIsDropped() throws Exception {
        String bad = "b-" + System.nanoTime(), good = "g-" + System.nanoTime();
        JSONObject incomplete = notice(bad, "t");
        // remove makes the key absent altogether, unlike the empty strings that notice sets.
        incomplete.remove("toAppId");
        push.server.queue(cid, incomplete);
        push.server.queue(cid, notice(good, "t"));
        assertTrue(push.pump(() -> push.server.receipts.contains(good)));
        // Because good was queued after bad, its receipt shows the server's messages were handled,
        // yet bad got none.
        assertTrue(!push.server.receipts.contains(bad));
    }
}
