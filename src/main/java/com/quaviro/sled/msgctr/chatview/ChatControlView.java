/*
 * Renders a control-type chat cell. The message content goes into one text view. The time view
 * shows the formatted send time only when the model asks for it, and is otherwise removed from
 * layout. It offers no context-menu item list.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaviro.sled.model.MessageModel;
import com.prinono.app.DateUtils;
import com.prinono.jmt.R;
import com.quaviro.sled.msgctr.NewChatManager;

import java.util.List;

public class ChatControlView extends ChatBaseView {
    TextView contentText;

    public ChatControlView(Context context, NewChatManager chatApi, MessageModel model) {
        super(context, chatApi, model, R.layout.ui_refresh_listview_cell_control, 0);
        contentText = (TextView)findViewById(R.id.cell_control_content);
    }

    @Override
    public void setData(MessageModel model) {
        // The base binding runs first, so anything set below takes effect after whatever the base
        // class sets.
        super.setData(model);
        contentText.setText(model.getContent());
        if(model.isNeedShowTime()) {
            timeView.setVisibility(View.VISIBLE);
            // If formatting throws, the failure is swallowed and the time view stays visible with
            // whatever text it already held.
            try {
                String time = DateUtils.formatTimestamp(
                        model.getSendTime(), true);
                timeView.setText(time);
            }catch (Exception e) {

            }
        }else
            timeView.setVisibility(View.GONE);
    }

    @Override
    protected List<String> getContextMenuItemList() {
        // Returns null rather than an empty list.
        return null;
    }
}
