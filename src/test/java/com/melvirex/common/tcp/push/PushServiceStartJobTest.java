/*
 * Checks the push service's start-up. setUp only starts the harness, so each test pumps until the
 * client is online, and tearDown stops it. The first test compares the server's last login record
 * with the client's cid, the app's device id and the cid read through the service binder. The
 * second destroys the service, builds a new one and waits for a further login.
 */
package com.melvirex.common.tcp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.inter.ProcessService;
import com.prinono.app.AppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceStartJobTest {
    private PushHarness push;

    @Before
    public void setUp() throws Exception {
        push = new PushHarness().start();
    }

    @After
    public void tearDown() throws Exception {
        push.stop();
    }

    @Test
    public void serviceRegistersConnectsAndLogsIn() throws Exception {
        assertTrue(push.pump(() -> MessageService.clientInfo != null && push.server.isOnline(MessageService.clientInfo.getDeviceId())));
        // The last login record is taken to be the one just made by this client.
        JSONObject login = push.server.logins.get(push.server.logins.size() - 1);
        assertEquals(MessageService.clientInfo.getDeviceId(), login.getString("deviceCID"));
        assertEquals("jmt", login.getString("appId"));
        // deviceUID carries AppInfo.deviceId, separate from the cid sent as deviceCID.
        assertEquals(AppInfo.deviceId, login.getString("deviceUID"));
        // the application reads the cid through the service's binder
        assertEquals(login.getString("deviceCID"), ProcessService.Stub.asInterface(push.service.onBind(new Intent())).getCID());
        // the login answer starts the heartbeat alarm and tells the application the push link is in
        assertTrue(push.pump(() -> push.sent(i -> "com.prinono.jmt.action.PUSH_IN".equals(i.getAction()))));
    }

    @Test
    public void serviceStartedAgainAfterItsDestructionLogsInAnew() throws Exception {
        assertTrue(push.pump(() -> MessageService.clientInfo != null && push.server.isOnline(MessageService.clientInfo.getDeviceId())));
        // The current login count is kept so the check after the rebuild needs a strictly greater
        // count, not merely an online client.
        int logins = push.server.logins.size();
        push.service.onDestroy();
        // the system creates the service anew, which registers and sends APNS_START_SERVICE
        push.service = Robolectric.buildService(MessageService.class).create().get();
        // clientInfo is read again inside the poll, so the check uses whatever client info is
        // current when it runs.
        assertTrue(push.pump(() -> push.server.logins.size() > logins && push.server.isOnline(MessageService.clientInfo.getDeviceId())));
    }
}
