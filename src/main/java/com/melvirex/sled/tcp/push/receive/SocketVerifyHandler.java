/*
 * Handles a registration success reply by logging it and calling the client's onClosed; the packet
 * content is not read.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.prinono.app.PacketParser;
import com.prinono.app.PushClient;
import com.prinono.app.ReceiveHandler;

public class SocketVerifyHandler extends ReceiveHandler {

    public SocketVerifyHandler(PushClient client, PacketParser packet) {
        super(client, packet);
    }


    @Override
    public void handle() throws Exception {
        Log.i("TCP","注册成功");
        client.onClosed();
    }
    
    
    

}
