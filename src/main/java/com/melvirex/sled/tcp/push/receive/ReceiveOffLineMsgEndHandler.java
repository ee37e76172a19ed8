/*
 * Handles the end of the offline-message stream.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.prinono.app.PacketParser;
import com.prinono.app.PushClient;
import com.prinono.app.ReceiveHandler;

public class ReceiveOffLineMsgEndHandler extends ReceiveHandler {

    public ReceiveOffLineMsgEndHandler(PushClient client, PacketParser packet) {
        super(client, packet);
    }


    @Override
    public void handle() throws Exception {
        //接收离线消息完成
        Log.d("TCP","接收离线消息完成");
        // Control passes to the client, which decides itself whether to reconnect.
        client.reconnectIfNeeded();
    }
}
