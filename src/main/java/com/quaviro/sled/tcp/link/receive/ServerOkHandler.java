/*
 * Once the server confirms the connection, reports a pending login flag, kept per user in shared
 * preferences, to a login-success HTTP endpoint on a background thread, along with the device id
 * and phone model. The flag is removed only after a successful answer, so a failed report leaves
 * it for the next confirmation. A static semaphore with one permit allows at most one report at a
 * time across all handler instances.
 */
package com.quaviro.sled.tcp.link.receive;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quaviro.BingoApplication;
import com.quaviro.exception.CustomException;
import com.prinono.app.HttpExecutor;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.DataWrapper;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.tcp.link.MessageClient;
import com.quaviro.sled.tcp.receive.ReceivePackage;
import com.quaviro.util.DeviceUniqueIdFactory;

import java.util.concurrent.Semaphore;

import org.json.JSONObject;

public class ServerOkHandler extends BaseHandler {
    /**
     * Acquired on the calling thread and released in the worker's finally block, so a second
     * handle call blocks until the previous report ends.
     */
    protected static Semaphore lock = new Semaphore(1);

    public ServerOkHandler(MessageClient client, ReceivePackage pkg) {
        super(client, pkg);

    }

    @Override
    public void handle() throws Exception {
        SharedPreferences sp = BingoApplication.getInstance().getSharedPreferences("LoginFlag_" + AuthManager.getLoginInfo().getUserId(), Context.MODE_PRIVATE);
        // Nothing happens when the user's preferences hold no loginFlag or an empty one.
        if (sp.contains("loginFlag")) {
            final String loginFlag = sp.getString("loginFlag", null);
            if (!TextUtils.isEmpty(loginFlag)) {
                try {
                    // If acquire is interrupted, the exception is caught below and no thread
                    // starts.
                    lock.acquire();
                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                String deviceId = DeviceUniqueIdFactory.generateDeviceUniqueId();
                                String deviceType = DeviceUniqueIdFactory.getPhoneModel();
                                String url = "odata/loginSuccessNotification?$format=json";
                                JSONObject jsonParams = new JSONObject();
                                jsonParams.put("deviceId", deviceId);
                                jsonParams.put("deviceType", deviceType);
                                jsonParams.put("loginFlag", loginFlag);
                                JSONObject d = HttpRequestClient.doRequest(url, HttpExecutor.HttpMethod.POST, jsonParams, null);
                                JSONObject resultObject = new JSONObject(d.getString("loginSuccessNotification"));
                                DataWrapper<String> dataWrapper = new DataWrapper<>();
                                dataWrapper.init(resultObject);
                                // When isS() is false, the CustomException carrying getM() goes to
                                // the catch below, so the flag stays stored.
                                if (!dataWrapper.isS())
                                    throw new CustomException(dataWrapper.getM());
                                else {
                                    sp.edit().remove("loginFlag").commit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on success and on any exception in the body, so the permit
                                // is handed back.
                                lock.release();
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
