/*
 * Handles an error packet by logging it only; its chunks are not read and nothing on the client is
 * called.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.prinono.app.PacketParser;
import com.prinono.app.PushClient;
import com.prinono.app.ReceiveHandler;

public class ReceiveErrorMsgHandler extends ReceiveHandler {

    public ReceiveErrorMsgHandler(PushClient client, PacketParser packet) {
        super(client, packet);
    }


    @Override
    public void handle() throws Exception {
        //错误消息,不需要处理
        Log.d("TCP","错误消息");
    }
}
