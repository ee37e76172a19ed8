/*
 * Renders a tips cell that shows the message content as plain text after the base class has bound
 * the common fields.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.widget.TextView;

import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.R;
import com.quaviro.sled.msgctr.NewChatManager;

public class ChatTipsView extends ChatBaseView {
    TextView tipsText;

    public ChatTipsView(Context context, NewChatManager chatApi, MessageModel model) {
        super(context, chatApi, model, R.layout.ui_refresh_listview_cell_tips, 14);
        tipsText = (TextView)findViewById(R.id.cell_tips);
    }

    @Override
    public void setData(MessageModel model) {
        super.setData(model);
        // The content is shown as-is, not parsed as JSON as the card cells do.
        tipsText.setText(model.getContent());
    }
}
