/*
 * Background thread that polls the server path "messageUser/isNeedLink" at an interval stored in
 * SharedPrefManager, records each poll time, and from the JSON reply sends a start or stop action
 * to startService. The interval and last poll time live in preferences rather than only in fields,
 * so a new thread resumes the schedule of an earlier one. The loop runs until close() clears
 * isActive and interrupts the sleep.
 */
package com.quaviro.sled;

import android.content.Intent;

import com.quaviro.BingoApplication;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.util.SharedPrefManager;

import java.util.Date;

import org.json.JSONObject;

/**
 * 接收到服务器发送的是否要启动服务的消息后，开启线程循环监听定时器是否到达指定时间
 * 到达指定时间，向服务器发送请求app是否需要聊天的请求
 */
public class ApnsStartMonitor extends Thread {

    private boolean isActive = true;
    private long internal;
    private long begin;
    private long current;
    private long diff;

    @Override
    public void run() {

        internal = SharedPrefManager.getInstance(JMTApplication.getInstance()).getApnsIntervalTime();
        begin = SharedPrefManager.getInstance(JMTApplication.getInstance()).getApnsParamRequestTime();

        while(isActive) {
            current = new Date().getTime();

            // An interval of 0 forces a poll on every pass; otherwise a poll happens once the
            // stored last poll time plus the interval has passed, all in the milliseconds of
            // Date.getTime().
            if(internal == 0 || begin+internal < current) {

                try {
                    String result = HttpRequestClient.doWebRequest("messageUser/isNeedLink");
                    current = new Date().getTime();
                    // The time is saved before the reply is parsed, so a reply that fails to parse
                    // still counts as a poll.
                    SharedPrefManager.getInstance(JMTApplication.getInstance()).saveApnsParamRequestTime(current);
                    JSONObject json = new JSONObject(result);
                    boolean isOpen = json.getBoolean("isOpen");
                    SharedPrefManager.getInstance(JMTApplication.getInstance()).saveApnsIsOpen(isOpen);
                    if(isOpen){
                        SharedPrefManager.getInstance(JMTApplication.getInstance()).saveMsgStartFlag(json.getBoolean("status"));
                        SharedPrefManager.getInstance(JMTApplication.getInstance()).saveApnsIntervalTime(json.getLong("interval"));
                        //根据服务器发送过来的指令，启动或者结束service
                        if(SharedPrefManager.getInstance(JMTApplication.getInstance()).getMsgStartFlag()) {
                            BingoApplication.getInstance().startService(new Intent(CommonStatic.ACTION_APNS_START_SERVICE));
                        }else{
                            BingoApplication.getInstance().startService(new Intent(CommonStatic.ACTION_APNS_STOP_SERVICE));
                        }
                        threadSleep();
                    }else{
                        BingoApplication.getInstance().startService(new Intent(CommonStatic.ACTION_APNS_START_SERVICE));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    threadSleep();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
        }
    }

    /**
     * 线程睡眠
     */
    private void threadSleep() throws InterruptedException{

        internal = SharedPrefManager.getInstance(JMTApplication.getInstance()).getApnsIntervalTime();
        begin = SharedPrefManager.getInstance(JMTApplication.getInstance()).getApnsParamRequestTime();
        // Example: last poll 10000, interval 5000, now 12000 gives a 3000 ms sleep; a negative gap
        // sleeps 0. Right after a poll, begin equals current, so the sleep is the full interval.
        diff = (begin+internal-current);
        Thread.sleep(diff>=0?diff:0);
    }

    /**
     * 关闭线程
     */
    public void close(){
        this.isActive=false;
        interrupt();
    }
}
