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
     * A reply re-arms the heartbeat: state, retry count and interval reset, so it is sent again
     * one interval after the last send.
     */
    @Override
    public void handle() throws Exception {
        Log.d("TCP","心跳包的回复");
        client.getHeartbeat().prepareSend();
    }
}
