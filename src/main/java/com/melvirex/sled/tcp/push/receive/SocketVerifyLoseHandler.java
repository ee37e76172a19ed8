/*
 * Handles a registration failure reply by logging it and calling the client's onReady.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.prinono.app.PacketParser;
import com.prinono.app.PushClient;
import com.prinono.app.ReceiveHandler;

public class SocketVerifyLoseHandler extends ReceiveHandler {

    public SocketVerifyLoseHandler(PushClient client, PacketParser packet) {
        super(client, packet);
    }


    @Override
    public void handle() throws Exception {
        //注册失败
    	Log.d("TCP", "注册失败");
		  // The log line that follows records that registration has been requested again.
		  client.onReady();
		  Log.d("TCP", "已经重新请求注册");
    }
    
    
    

}
