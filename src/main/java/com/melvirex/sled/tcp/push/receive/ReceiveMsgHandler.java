/*
 * Turns an incoming message packet into a ChatMessage with parseMessage and reports it through
 * onSendResult with false as the last flag.
 */
package com.melvirex.sled.tcp.push.receive;

import android.text.TextUtils;
import android.util.Log;

import com.prinono.app.ChatMessage;
import com.prinono.app.PacketParser;
import com.prinono.app.PushClient;
import com.prinono.app.ReceiveHandler;

public class ReceiveMsgHandler extends ReceiveHandler {

    public ReceiveMsgHandler(PushClient client, PacketParser packet) {
        super(client, packet);
    }

    /**
     * Only the first chunk is read, decoded as UTF-8.
     */
    @Override
    public void handle() throws Exception {
        Log.d("TCP","收到新消息dgfdgvdvgdcfv");
        // Chunk data from the parser is decoded as UTF-8 text.
        String content = new String(packet.getChunks()[0].getData(), "UTF-8");
        Log.d("TCP","收到新消息----"+content);

        // Empty content is skipped, so no parse and no callback happen.
        if(!TextUtils.isEmpty(content)){
            ChatMessage chatMessage = client.parseMessage(content);
            client.onSendResult(chatMessage, 3, false);
        }
    }

}
