/*
 * Registers the device with the push backend and starts the TCP push service with the returned
 * connection details. registerDevice posts signed device fields through HttpTaskExecutor. On
 * success the info block becomes a ServerConfig handed to MessageService with the APNS start
 * action. Failures retry at once up to three times, then a one-minute alarm broadcast is set
 * instead. Every step reads MessageUtils.appContext, so DaemonManager.init must have run first.
 */
package com.prinono.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melvirex.common.tcp.push.MessageService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RegisterManager {

    /**
     * Counts consecutive failed attempts; callbacks run on the main thread, so only that thread
     * changes it, and a success resets it to 0.
     */
    private static int failCount = 0;

    public static void registerDevice() {
        List<RequestParam2> values = new ArrayList<>();
        values.add(new KeyValueParam("terminalType", AppInfo.sdkVersion));
        // The nonce is created and stored here before signRequest reads it again, so nonceStr and
        // the nonce inside sign match.
        values.add(new KeyValueParam("nonceStr", getOrCreateNonce()));
        values.add(new KeyValueParam("deviceName", AppInfo.osName));
        values.add(new KeyValueParam("sign", signRequest()));
        values.add(new KeyValueParam("appId", AppInfo.pushAppId));
        values.add(new KeyValueParam("appKey", AppInfo.pushAppKey));
        values.add(new KeyValueParam("deviceUID", AppInfo.deviceId));
        values.add(new KeyValueParam("extJson", ""));
        HttpTaskExecutor.sendRequest(HttpMethod.POST, "/public/regist/regist", values, new HttpTaskExecutor.HttpCallback() {

            @Override
            public void onSuccess(String content) {
                try {
                    Log.i("HTTP", "信息:");
                    JSONObject jsonObject = new JSONObject(content);
                    // A reply without "success" is ignored; a false value only logs message and
                    // errCode.
                    if (jsonObject.has("success")) {
                        if (Boolean.valueOf(jsonObject.getBoolean("success"))) {
                            failCount = 0;
                            JSONObject json = jsonObject.getJSONObject("info");
                            ServerConfig serverConfig = new ServerConfig();
                            serverConfig.setHost(json.getString("ip"));
                            serverConfig.setPort(json.getInt("port"));
                            serverConfig.setDeviceId(json.getString("cid"));
                            serverConfig.setAccessToken(json.getString("accessToken"));
                            startApnsService(serverConfig);
                            Log.i("HTTP", "信息:" + serverConfig.getDeviceId());
                        } else {
                            Log.i("HTTP", "错误信息：" + jsonObject.getString("message") + "错误代码：" + jsonObject.getString("errCode"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                failCount++;
                // Trace: failures one to three each call registerDevice again at once; the fourth
                // resets the count and arms the alarm instead of retrying.
                if (failCount > 3) {
                    failCount = 0;
                    AlarmManager alarm = (AlarmManager) MessageUtils.appContext
                            .getSystemService(Context.ALARM_SERVICE);
                    Intent alarmIntent = new Intent();
                    alarmIntent
                            .setAction("com.prinono.jmt.action.wake.connection.register");
                    // Request code 6666 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
                    // repeated rounds of failures replace the pending alarm rather than adding
                    // more.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(MessageUtils.appContext, 6666, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // retry the registration one minute later
                    alarm.set(AlarmManager.RTC,
                            System.currentTimeMillis() + 60 * 1000L,
                            pendingIntent);
                } else {
                    registerDevice();
                }
            }

        });
    }

    /**
     * Asks MessageService to begin registration through the HTTP_REGISTER_SERVICE action;
     * TcpPushService.onReady calls this.
     */
    public static void startRegisterService() {
        Intent intent = new Intent(MessageUtils.appContext, MessageService.class);
        intent.setAction("com.prinono.jmt.action.HTTP_REGISTER_SERVICE");
        MessageUtils.appContext.startService(intent);
    }

    private static void startApnsService(ServerConfig config) {

        Intent intent = new Intent(MessageUtils.appContext, MessageService.class);
        intent.setAction("com.prinono.jmt.action.APNS_START_SERVICE");
        Bundle bundle = new Bundle();
        // ServerConfig travels as a Serializable under "info", so the service has to read it from
        // that key.
        bundle.putSerializable("info", config);
        intent.putExtras(bundle);
        MessageUtils.appContext.startService(intent);
    }

    private static String getOrCreateNonce() {
        // Passing "" as the default makes SpUtils read the value as a String.
        String randomNo = (String) SpUtils.getValue(MessageUtils.appContext, PrefKeys.randomNumberKey, "");
        if (TextUtils.isEmpty(randomNo)){

            // Builds nine digits from 0 to 9, such as "407120938", saving the partial value after
            // each digit; the last save holds all nine, and leading zeros are kept.
            for (int i = 0; i < 9; i++)
            {
                int rand = (int) (Math.random() * 10);

                randomNo = randomNo + String.valueOf(rand);
                SpUtils.putValue(MessageUtils.appContext, PrefKeys.randomNumberKey, randomNo);
            }
        }

return randomNo;
    }

    /**
     * Every call reuses the stored nonce, so the signature stays the same as long as the app id,
     * key and secret do.
     */
    private static String signRequest() {
        return SignUtils.buildSign(AppInfo.pushAppId,AppInfo.pushAppKey,getOrCreateNonce(), AppInfo.pushAppSecret);
    }
}
