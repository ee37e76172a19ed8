package com.melvirex.common.tcp.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.prinono.app.ApiClient2;
import com.prinono.app.DaemonManager;
import com.prinono.app.PushMessageProcessor;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import server.PushRegisterHandler;
import server.PushServer;

/**
 * Starts the push service as the application does, against the replacement push server. Under
 * Robolectric startService only records an intent, so pump() hands each one to the service.
 */
public class PushHarness {
    public final Application app = RuntimeEnvironment.getApplication();
    public PushServer server;
    private HttpServer http;
    public MessageService service;

    public PushHarness start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = new PushServer().start();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/jpush/public/regist/regist", new PushRegisterHandler(server));
        http.start();
        ApiClient2.BASE_URL = "http://127.0.0.1:" + http.getAddress().getPort() + "/jpush";
        // process-wide singletons of an earlier test hold an earlier application
        MessageService.pushClient = null;
        Field instance = PushMessageProcessor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        DaemonManager.init(app);
        service = Robolectric.buildService(MessageService.class).create().get();
        return this;
    }

    public void stop() throws Exception {
        service.onStartCommand(new Intent("com.prinono.jmt.action.APNS_STOP_SERVICE"), 0, 0);
        server.stop();
        http.stop(0);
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
}
