/*
 * Handles a read notice by logging it only; the packet's chunks are not read and nothing on the
 * client is called.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.prinono.app.PacketParser;
import com.prinono.app.PushClient;
import com.prinono.app.ReceiveHandler;

public class ReceiveMsgReadHandler extends ReceiveHandler {

    public ReceiveMsgReadHandler(PushClient client, PacketParser packet) {
        super(client, packet);
    }


    @Override
    public void handle() throws Exception {
        Log.d("TCP","消息已读");
    }


}
