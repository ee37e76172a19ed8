/*
 * Tells the client that delivery of offline messages has finished; no payload is read.
 */
package com.quaviro.sled.tcp.link.receive;

import com.quaviro.sled.tcp.link.MessageClient;
import com.quaviro.sled.tcp.receive.ReceivePackage;
import com.quaviro.util.LogPrint;

public class ReceiveOffLineMsgEndHandler extends BaseHandler {

	public ReceiveOffLineMsgEndHandler(MessageClient client, ReceivePackage pkg) {
		super(client, pkg);
	}

	public void handle() throws Exception {
		LogPrint.debug("TCP","接收离线消息完成");
		client.receiveOffLineMsgEnd();
	}

}
