/*
 * Applies a server receipt to a pending outgoing chat message. The first chunk's JSON becomes a
 * MessageStatus, the ChatPacket with that msgId is looked up, and it is given the status and
 * receive time. It is then reported through onSent and onSendResult; a display-type-1 message may
 * trigger one more call, depending on the code.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.prinono.app.ChatMessage;
import com.prinono.app.ChatPacket;
import com.prinono.app.MessageStatus;
import com.prinono.app.PacketParser;
import com.prinono.app.PushClient;
import com.prinono.app.ReceiveHandler;

import org.json.JSONObject;

/**
 * 服务器回执
 */
public class MessageReceiptHandler extends ReceiveHandler {

    public MessageReceiptHandler(PushClient client, PacketParser packet) {
        super(client, packet);
    }

    /**
     * Applies a server receipt to the pending message it names. Only the first chunk is read,
     * decoded as UTF-8.
     */
    @Override
    public void handle() throws Exception {
        // A missing key or a wrong value type in this JSON makes the getters below throw, so
        // nothing is applied.
        String content = new String(packet.getChunks()[0].getData(), "UTF-8");
        Log.d("TCP","消息发送成功回执================="+content);
        JSONObject json = new JSONObject(content);
        MessageStatus status = new MessageStatus();
        status.code = json.getInt("type");
        status.sent = json.getBoolean("online");
        status.tag = json.getString("content");
        status.text = json.getString("msgId");
        status.acked = json.getBoolean("success");
        status.timestamp = json.getLong("time");

        // Only codes 0 to 3 are acted on; any other code is ignored.
        switch (status.code) {

            case 0:
            case 1:
            case 2:
            case 3: {
            	// If no pending item has this id, the receipt is dropped without any callback.
            	ChatPacket item = client.findChatItem(status.text);
            	if (item != null) {
            		item.setStatus(status);
            		ChatMessage message = item.getMessage();
            		message.setReceiveTime(status.timestamp);
            		client.onSent(item);
            		client.onSendResult(message, 3, true);
            		
            		// Code 0 builds a new message from this one with prepareMessage and reports it
            		// with false as the last flag, unlike the true used just above.
            		if(status.code == 0 && message.getDisplayType() == 1){
            			ChatMessage chatMessage = client.prepareMessage(message);
                		client.onSendResult(chatMessage, 3, false);
            		}else if(status.code == 1 && status.sent == false && message.getDisplayType() == 1){
            			Log.d("TCP","isOnLine: "+status.sent);
                		// Code 1 with the online flag false passes the same message to
                		// writeMessage.
                		client.writeMessage(message);
            		}
            	}

                break;
            }

            default: {
                break;
            }
        }
    }

}
