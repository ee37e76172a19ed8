/*
 * Reacts to a token-expired notice by refreshing the token and then verifying the socket again.
 */
package com.quaviro.sled.tcp.link.receive;

import com.quaviro.sled.tcp.link.MessageClient;
import com.quaviro.sled.tcp.receive.ReceivePackage;
import com.quaviro.util.LogPrint;

public class TokenInvalidHandler extends BaseHandler {

	public TokenInvalidHandler(MessageClient client,ReceivePackage pkg)
	{
		super(client,pkg);
	}
	public void handle()throws Exception
	{
		LogPrint.debug("TCP", "token过期");
        try {
			client.updateToken();
        	// Skipped if updateToken throws; both failures are only printed, so neither call makes
        	// handle throw.
        	client.socketVerify();
        } catch (Exception e) {
			e.printStackTrace();
        }
	}
}
