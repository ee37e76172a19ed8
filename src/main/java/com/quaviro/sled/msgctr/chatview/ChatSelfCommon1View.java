/*
 * Sender-side variant of the card message cell. It uses the self layout and applies the send
 * status before the shared JSON binding of the received card runs.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;

import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.R;
import com.quaviro.sled.msgctr.NewChatManager;

public class ChatSelfCommon1View extends ChatOtherCommon1View {
    public ChatSelfCommon1View(Context context, NewChatManager chatApi, MessageModel model) {
        super(context, chatApi, model);
    }

    @Override
    protected int getLayoutId() {
        // This layout must provide the same icon, title and desc ids the parent constructor looks
        // up.
        return R.layout.ui_refresh_listview_cell_self_invitation;
    }
    
    @Override
    public void setData(MessageModel model) {
        setSendStatus(model.getSendStatus());
        super.setData(model);
    }
}
