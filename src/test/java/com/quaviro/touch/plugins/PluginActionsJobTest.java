package com.quaviro.touch.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** A page's plugin calls reach the plugins through the container's PluginManager and their results come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginActionsJobTest {
    private CordovaWebView webView;

    @Before
    public void openContainer() {
        webView = Robolectric.buildActivity(HostActivity.class).setup().get().webView;
    }

    @Test
    public void settingSetThenGet() throws Exception {
        assertEquals("true,1,[true],true);", PageBridge.call(webView, "SettingPlugin", "set", "[\"city\",\"Wuhan\",\"prefs\"]"));
        assertEquals("true,1,[\"Wuhan\"],true);", PageBridge.call(webView, "SettingPlugin", "get", "[\"city\",\"none\",\"prefs\"]"));
        assertEquals("true,1,[\"none\"],true);", PageBridge.call(webView, "SettingPlugin", "get", "[\"area\",\"none\"]"));
    }

    @Test
    public void settingJsonErrorAnswersJsonException() throws Exception {
        assertTrue(PageBridge.call(webView, "SettingPlugin", "set", "[]").startsWith("false,8,"));
    }

    @Test
    public void fileWriteThenRead() throws Exception {
        String path = "file://" + new File(System.getProperty("java.io.tmpdir"), "page-note.txt").getPath();
        assertEquals("true,1,[\"ok\"],true);", PageBridge.call(webView, "FilePlugin", "writeAsString", new JSONArray().put(path).put("办事指南").toString()));
        assertEquals("true,1,[\"办事指南\"],true);", PageBridge.call(webView, "FilePlugin", "readAsString", new JSONArray().put(path).toString()));
    }

    @Test
    public void wheelOneSelectAnswersTheChosenItem() throws Exception {
        JSONArray items = new JSONArray().put(new JSONObject().put("key", "1").put("value", "男"))
                .put(new JSONObject().put("key", "2").put("value", "女"));
        JSONArray args = new JSONArray().put(items).put("2").put("性别")
                .put(new JSONObject().put("sureBtn", "确定").put("cancelBtn", "取消"));
        webView.pluginManager.exec("WheelSelectPlugin", "oneSelect", "wheel", args.toString());
        AlertDialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            Thread.sleep(10);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("true,1,[{\"key\":\"2\",\"value\":\"女\"}],true);", PageBridge.answer(webView, "wheel"));
    }
}
