package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.prinono.app.PacketParser;
import com.prinono.app.PushClient;
import com.prinono.app.ReceiveHandler;

public class HeartbeatReceiptHandler extends ReceiveHandler {

    public HeartbeatReceiptHandler(PushClient client, PacketParser packet) {
        super(client, packet);
    }


    /**
     * A heartbeat reply needs no action. It is only logged and changes no client state.
     */
    @Override
    public void handle() throws Exception {
        //心跳包的回复,不需要处理
        Log.d("TCP","心跳包的回复");
    }
}
