/*
 * Receives a pushed chat message: the client parses the JSON payload into a message model, its
 * Base64 content is decoded back to text, and the message is handed to client.receiveOneMessage.
 * An empty payload is ignored.
 */
package com.quaviro.sled.tcp.link.receive;

import android.text.TextUtils;

import com.quaviro.sled.model.BaseMessageModel;
import com.quaviro.sled.tcp.link.MessageClient;
import com.quaviro.sled.tcp.receive.ReceivePackage;
import com.quaviro.util.Base64Util;
import com.quaviro.util.LogPrint;

public class ReceiveMsgHandler extends BaseHandler {

    public ReceiveMsgHandler(MessageClient client, ReceivePackage pkg) {
        super(client, pkg);

    }

    public void handle() throws Exception {
        LogPrint.debug("TCP", "收到新消息");
        String str = new String(pkg.getDataContents()[0].getData());
        if (!TextUtils.isEmpty(str)) {
            BaseMessageModel msg = client.parseJsonToMessage(str);
            String content = msg.getContent();
            // If Base64Util.decode throws, the content keeps its received value and the message is
            // still delivered below.
            try {
                // Reverses the Base64 encoding that MessageSendPackage applies to outgoing
                // content.
                byte[] bytes = Base64Util.decode(content);
                String string = new String(bytes);
                msg.setContent(string);
                //监控打印已接受的消息
                LogPrint.debug(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passes status 3 with false, where MessageReceiptHandler passes true for a confirmed
            // outgoing message.
            client.receiveOneMessage(msg, 3, false);
        }
    }
}
