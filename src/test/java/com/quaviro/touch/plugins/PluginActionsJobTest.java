/*
 * Runs page plugin calls through a HostActivity's CordovaWebView. Each test either gets an answer
 * synchronously from PageBridge.call, or starts the call with pluginManager.exec, acts on the
 * recorded side effect and reads the callback with PageBridge.answer. Side effects such as a
 * dialog, an intent, a notification, SharedPreferences or the requested orientation are checked
 * directly. The container is rebuilt before every test with page params id 7.
 */
package com.quaviro.touch.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.zxing.BTScanCaptureActivity;
import com.prinono.app.BackendHarness;
import com.prinono.app.HostActivity;
import com.prinono.app.PageBridge;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** A page's plugin calls reach the plugins through the container's PluginManager and their results come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginActionsJobTest {
    /**
     * A new container per test, from openContainer.
     */
    private HostActivity host;
    private CordovaWebView webView;

    /**
     * The extraParams map is what getPageParams returns later as {"id":"7"}.
     */
    @Before
    public void openContainer() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "7");
        Intent intent = new Intent().putExtra("extraParams", params);
        host = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        webView = host.webView;
    }

    /**
     * Polls until any dialog has been shown and returns the latest one as an AlertDialog.
     */
    private static AlertDialog awaitDialog() throws Exception {
        PageBridge.until(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingSetThenGet() throws Exception {
        // Each answer is PageBridge's text for a callback: true or false, a number, the result
        // array, then true);. Here a value set in the prefs store reads back, a key with no store
        // name falls back to the given default, and load returns the whole prefs store as one
        // object.
        assertEquals("true,1,[true],true);", PageBridge.call(webView, "SettingPlugin", "set", "[\"city\",\"Wuhan\",\"prefs\"]"));
        assertEquals("true,1,[\"Wuhan\"],true);", PageBridge.call(webView, "SettingPlugin", "get", "[\"city\",\"none\",\"prefs\"]"));
        assertEquals("true,1,[\"none\"],true);", PageBridge.call(webView, "SettingPlugin", "get", "[\"area\",\"none\"]"));
        assertEquals("true,1,[{\"city\":\"Wuhan\"}],true);", PageBridge.call(webView, "SettingPlugin", "load", "[\"prefs\"]"));
    }

    @Test
    public void ajaxAnsweredUnauthorizedGivesThePageTheError() throws Exception {
        BackendHarness.start();
        BackendHarness.app();
        String ajax = new JSONArray().put(BackendHarness.base() + "/webapp/user").put(new JSONObject()).put("GET").put(true)
                .put("application/x-www-form-urlencoded").put(new JSONObject()).put(5000).toString();
        // Arguments: the URL, an empty object, GET, true, the form content type, another empty
        // object and 5000. An unauthorized reply must produce an answer starting with false.
        assertTrue(PageBridge.call(webView, "HttpRequestPlugin", "ajax", ajax).startsWith("false,"));
    }

    @Test
    public void settingJsonErrorAnswersJsonException() throws Exception {
        // Empty arguments give an answer starting with false,8.
        assertTrue(PageBridge.call(webView, "SettingPlugin", "set", "[]").startsWith("false,8,"));
    }

    @Test
    public void hashMapFileSetThenGet() throws Exception {
        // Started with exec, then polled in the cards preferences until bus is written.
        webView.pluginManager.exec("HashMapFilePlugin", "set", "set", "[\"cards\",\"bus\",\"8801\"]");
        PageBridge.until(() -> host.getSharedPreferences("cards", Context.MODE_PRIVATE).contains("bus"));
        // Asking for bus and metro returns only bus's value, inside a nested array.
        assertEquals("true,1,[[\"8801\"]],true);", PageBridge.call(webView, "HashMapFilePlugin", "get", "[\"cards\",[\"bus\",\"metro\"]]"));
    }

    @Test
    public void fileWriteThenRead() throws Exception {
        String path = "file://" + new File(System.getProperty("java.io.tmpdir"), "page-note.txt").getPath();
        assertEquals("true,1,[\"ok\"],true);", PageBridge.call(webView, "FilePlugin", "writeAsString", new JSONArray().put(path).put("办事指南").toString()));
        assertEquals("true,1,[\"办事指南\"],true);", PageBridge.call(webView, "FilePlugin", "readAsString", new JSONArray().put(path).toString()));
    }

    @Test
    public void pageParamsAndCurrentUri() throws Exception {
        // After loadUrl, getCurrentUri must report that URL.
        webView.loadUrl("http://127.0.0.1/app/index.html");
        assertEquals("true,1,[\"http://127.0.0.1/app/index.html\"],true);", PageBridge.call(webView, "PagePlugin", "getCurrentUri", "[]"));
        assertEquals("true,1,[{\"id\":\"7\"}],true);", PageBridge.call(webView, "PagePlugin", "getPageParams", "[]"));
    }

    @Test
    public void phoneDialOpensTheDialer() throws Exception {
        // The dial intent uses ACTION_DIAL with a tel: URI of the given number.
        webView.pluginManager.exec("PhonePlugin", "dial", "dial", "[\"12345\"]");
        PageBridge.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
    }

    @Test
    public void rotationTurnsTheContainer() throws Exception {
        webView.pluginManager.exec("RotationPlugin", "setRotation", "rot", "[\"landscape\"]");
        PageBridge.until(() -> host.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Test
    public void wheelOneSelectAnswersTheChosenItem() throws Exception {
        // Two key/value items, "2" as the preselected key, a title, and the button labels.
        JSONArray items = new JSONArray().put(new JSONObject().put("key", "1").put("value", "男"))
                .put(new JSONObject().put("key", "2").put("value", "女"));
        JSONArray args = new JSONArray().put(items).put("2").put("性别")
                .put(new JSONObject().put("sureBtn", "确定").put("cancelBtn", "取消"));
        webView.pluginManager.exec("WheelSelectPlugin", "oneSelect", "wheel", args.toString());
        // Pressing the positive button answers the preselected item.
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("true,1,[{\"key\":\"2\",\"value\":\"女\"}],true);", PageBridge.answer(webView, "wheel"));
    }

    @Test
    public void datePickerAnswersTheDate() throws Exception {
        // February 29 of a leap year; the full value comes back as 2024-2-29, without zero
        // padding.
        webView.pluginManager.exec("DateTimePickerPlugin", "date", "date", "[{\"year\":2024,\"month\":2,\"day\":29},\"yyyy-mm-dd\"]");
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("true,1,[{\"year\":2024,\"month\":2,\"day\":29,\"full\":\"2024-2-29\"}],true);", PageBridge.answer(webView, "date"));
    }

    @Test
    public void notificationIsPosted() throws Exception {
        NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first two arguments are the title and text; the test waits for exactly one
        // notification and reads its title extra.
        webView.pluginManager.exec("NotificationPlugin", "notify", "note", "[\"办件提醒\",\"已受理\",false,0,\"open\",{}]");
        PageBridge.until(() -> shadowOf(manager).size() == 1);
        assertEquals("办件提醒", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void scanAnswersTheScannedText() throws Exception {
        webView.pluginManager.exec("ZxingPlugin", "scan", "scan", "[]");
        PageBridge.until(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // The scan is started for result on BTScanCaptureActivity; the result extra delivered back
        // becomes the answer.
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(BTScanCaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://127.0.0.1/app"));
        assertEquals("true,1,[\"http://127.0.0.1/app\"],true);", PageBridge.answer(webView, "scan"));
    }

    @Test
    public void showPicOpensTheSystemViewer() throws Exception {
        File picture = new File(System.getProperty("java.io.tmpdir"), "page-pic.png");
        // An empty file is created so the path exists when the viewer intent is built.
        new FileOutputStream(picture).close();
        webView.pluginManager.exec("DialogPlugin", "showPic", "pic", new JSONArray().put("file://" + picture.getPath()).put("system").toString());
        PageBridge.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("image/*", shadowOf(host).getNextStartedActivity().getType());
    }

    @Test
    public void locationAnswersTheDevicesPosition() throws Exception {
        // A simulated GPS position; the answer adds locFrom baidu and locType gps to its
        // coordinates.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertEquals("true,1,[{\"longitude\":113.26,\"latitude\":23.13,\"locFrom\":\"baidu\",\"locType\":\"gps\"}],true);",
                PageBridge.call(webView, "LocationPlugin", "getLocation", "[]"));
    }
}
