/*
 * Shows a sender-side text cell for an input message whose content is a JSON object. Only the
 * object's value field is displayed.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.widget.TextView;

import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.R;
import com.quaviro.sled.msgctr.NewChatManager;

import org.json.JSONObject;

public class ChatSelfIvrInputView extends ChatBaseView {
    TextView cellText;

    public ChatSelfIvrInputView(Context context, NewChatManager chatApi, MessageModel model) {
        super(context, chatApi, model, R.layout.ui_refresh_listview_cell_self_txt, 20);
        cellText = (TextView)findViewById(R.id.cell_text);
    }

    @Override
    public void setData(MessageModel model) {
        super.setData(model);

        try {
            JSONObject o = new JSONObject(model.getContent());
            // getString throws when value is missing or the content is not JSON. Control then
            // lands in the catch, which hides the whole cell instead of showing empty text.
            String value = o.getString("value");
            cellText.setText(value);
        }catch (Exception e) {
            e.printStackTrace();
            this.setVisibility(GONE);
        }
    }
}
