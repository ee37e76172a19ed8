/*
 * Turns a send receipt from the server into a MessageReceiptModel and applies it to the pending
 * MessageSendPackage whose msg_id matches. For receipt types 0 to 3 the package is marked sent,
 * the message takes the server's time and is stored with status 3. Type 0 with talkWithType 1 also
 * stores a generated system message, and type 1 with online false and talkWithType 1 calls
 * client.offLine. Other types and unknown ids change nothing.
 */
package com.quaviro.sled.tcp.link.receive;

import com.quaviro.sled.model.BaseMessageModel;
import com.quaviro.sled.tcp.link.MessageClient;
import com.quaviro.sled.tcp.link.send.MessageSendPackage;
import com.quaviro.sled.tcp.receive.ReceivePackage;
import com.quaviro.util.JsonUtil;
import com.quaviro.util.LogPrint;

import org.json.JSONObject;

public class MessageReceiptHandler extends BaseHandler {

	public MessageReceiptHandler(MessageClient client, ReceivePackage pkg) {
		super(client, pkg);

	}

	public void handle() throws Exception {
		// Only the first data content is read, and its bytes are decoded with the platform default
		// charset.
		String str = new String(pkg.getDataContents()[0].getData());
		LogPrint.debug("TCP", "消息发送成功回执" + str);
		JSONObject json = new JSONObject(str);
		MessageReceiptModel receiptModel = new MessageReceiptModel();
		receiptModel.type = JsonUtil.getInteger(json, "type");
		receiptModel.online = JsonUtil.getBoolean(json, "online", true);
		receiptModel.content = JsonUtil.getString(json, "content");
		receiptModel.msgId = JsonUtil.getString(json, "msg_id");
		receiptModel.success = JsonUtil.getBoolean(json, "success", true);
		receiptModel.time = JsonUtil.getLong(json, "time");
		switch (receiptModel.type) {
		case 0:
		case 1:
		case 2:
		case 3:
			// This local pkg hides the inherited ReceivePackage field for the rest of the case.
			MessageSendPackage pkg=client.findPackageByMsgId(receiptModel.msgId);
			if (pkg != null) {
				pkg.setReceiptModel(receiptModel);
				BaseMessageModel msg = pkg.getMsgModel();
				msg.setSendTime(receiptModel.time);
				client.sendSuccess(pkg);
                // 把消息状态改为已收到
                client.receiveOneMessage(msg, 3, true);
				if (receiptModel.type == 0
						&& msg.getTalkWithType() == 1) {
					// 生成一条系统消息,并存储
					BaseMessageModel msgCtr=client.generateUnregistMsg(msg);
					client.receiveOneMessage(msgCtr, 3, false);
				} else if (receiptModel.type == 1
						&& !receiptModel.online
						&& msg.getTalkWithType() == 1) {
					LogPrint.debug("TCP","isOnLine: "+receiptModel.online);
					client.offLine(msg);
				}
			}
			break;
		}
	}
}
