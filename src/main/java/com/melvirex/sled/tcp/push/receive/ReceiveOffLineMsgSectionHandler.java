/*
 * Handles a section of offline messages that is not the last one.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.prinono.app.PacketParser;
import com.prinono.app.PushClient;
import com.prinono.app.ReceiveHandler;

public class ReceiveOffLineMsgSectionHandler extends ReceiveHandler {

    public ReceiveOffLineMsgSectionHandler(PushClient client, PacketParser packet) {
        super(client, packet);
    }


    @Override
    public void handle() throws Exception {
        //离线消息未结束
        Log.d("TCP","离线消息未结束");
        // Each non-final section asks the client for the next part.
        client.requestOffline();
    }
}
