/*
 * Shows a control message as its raw content text in a single label, with no long-press menu.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.ChatMessageHelper;
import com.prinono.app.DateUtils;
import com.prinono.app.R;

import java.util.List;
import java.util.Date;

public class PushChatControlView extends PushChatBaseView {

    TextView controlContent;

    public PushChatControlView(Context context, ChatMessageHelper chatManager, PushContentModel msg) {
        super(context, chatManager, msg, R.layout.ui_refresh_listview_cell_control, 0);

        controlContent = (TextView) findViewById(R.id.cell_control_content);
    }

    @Override
    protected List<String> getContextMenuItemList() {
        // getContextMenuItemListAfter turns this null into an empty list, so the bubble long-press
        // is not consumed and no popup appears.
        return null;
    }

    @Override
    public void setData(PushContentModel msg) {
        super.setData(msg);
        controlContent.setText(msg.getContent());
        // Repeats the base time handling but without a null check, so the layout must contain
        // cell_time.
        if (msg.isNeedShowTime()) {

            msgTime.setVisibility(View.VISIBLE);
            try {
                String time = DateUtils.formatRelative(new Date(msg.getSendTime()), true);
                msgTime.setText(time);
            } catch (Exception e) {
            }
        } else {
            msgTime.setVisibility(View.GONE);
        }
    }
}
