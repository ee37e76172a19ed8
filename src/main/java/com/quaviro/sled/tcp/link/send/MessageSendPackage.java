/*
 * Wraps one outgoing chat message as a send package with command bytes 3 and 0, at most 5 tries,
 * and a JSON body taken from the message's send JSON. The receipt model stays null until
 * MessageReceiptHandler attaches the server's receipt.
 */
package com.quaviro.sled.tcp.link.send;

import com.quaviro.sled.model.BaseMessageModel;
import com.quaviro.sled.tcp.link.receive.MessageReceiptModel;
import com.quaviro.sled.tcp.send.SendPackage;
import com.quaviro.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 消息包
 */
public class MessageSendPackage extends SendPackage {
    protected BaseMessageModel msgModel;
    protected MessageReceiptModel receiptModel;//收到回执后保存

    public MessageSendPackage(BaseMessageModel msgModel) throws JSONException {
        super((byte) 3, (byte) 0);
        setMaxTryCount(5);
        this.msgModel = msgModel;
        JSONObject jsonObject = new JSONObject(msgModel.getSendJson());
        //消息内容进行base64编码
        jsonObject.put("content", msgModel.getContent() == null ? "" : Base64Util.encodeToString(msgModel.getContent()));
        setDataContent(jsonObject.toString());
    }

    public BaseMessageModel getMsgModel() {
        return msgModel;
    }

    public MessageReceiptModel getReceiptModel() {
        return receiptModel;
    }

    public void setReceiptModel(MessageReceiptModel receiptModel) {
        this.receiptModel = receiptModel;
    }
}
