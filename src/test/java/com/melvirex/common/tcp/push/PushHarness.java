package com.melvirex.common.tcp.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.provider.Settings;

import com.prinono.app.BackendHarness;
import com.prinono.app.DaemonManager;
import com.prinono.app.PushMessageProcessor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.BackendServer;
import server.PushEndpoints;
import server.PushServer;

/**
 * Starts the push service as the application does, against the replacement backend and its push
 * server. Under Robolectric startService only records an intent, so pump() hands each one to the
 * service.
 */
public class PushHarness {
    public final Application app = RuntimeEnvironment.getApplication();
    public PushServer server;
    public BackendServer backend;
    public MessageService service;

    public PushHarness start() throws Exception {
        backend = BackendHarness.start();
        server = PushEndpoints.push;
        // process-wide singletons of an earlier test hold an earlier application
        MessageService.pushClient = null;
        Field instance = PushMessageProcessor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        DaemonManager.init(app);
        service = Robolectric.buildService(MessageService.class).create().get();
        // the application's binding (JMTApplication binds the service to read the cid) gets the service's binder
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, MessageService.class), service.onBind(new Intent()));
        }
        return this;
    }

    /** Stops the client (it lets go 3 s later) and drops its link now, so the next test logs in anew. */
    public void stop() throws Exception {
        service.onStartCommand(new Intent("com.prinono.jmt.action.APNS_STOP_SERVICE"), 0, 0);
        if (MessageService.clientInfo != null) {
            server.disconnect(MessageService.clientInfo.getDeviceId());
        }
    }

    /** Runs the main looper (its clock 100 ms a turn) and hands started intents to the service until done, at most 20 s. */
    public boolean pump(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String action = intent.getAction();
                if (action != null && action.startsWith("com.prinono.jmt.action.")) {
                    service.onStartCommand(intent, 0, 0);
                }
            }
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Whether a broadcast so far matches. The push threads broadcast while the test looks, and the
     * recorded list may only be walked under its lock: a copy (taken under it) is walked instead.
     */
    public boolean sent(Predicate<Intent> match) {
        return new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream().anyMatch(match);
    }
}
