/*
 * Handles the server's reply to a heartbeat by resetting the client's heartbeat send package, so
 * its state and try count start over for the next round.
 */
package com.quaviro.sled.tcp.link.receive;

import com.quaviro.sled.tcp.link.MessageClient;
import com.quaviro.sled.tcp.receive.ReceivePackage;
import com.quaviro.sled.tcp.send.SendPackage;
import com.quaviro.util.LogPrint;

public class HeartbeatReceiptHandler extends BaseHandler{

	public HeartbeatReceiptHandler(MessageClient client,ReceivePackage pkg)
	{
		super(client,pkg);
	}
	public void handle()throws Exception
	{
		LogPrint.debug("TCP", "心跳包的回复");
		SendPackage pkg = client.getHeartbeatPackage();
		pkg.reset();
	}
}
