/*
 * Displays a card-style message from another party whose content is a JSON object with icon,
 * title, desc and action_params fields. The constructor wires a long-click handler on the bubble.
 * Each bind parses the JSON and resets the icon to a default drawable. When an icon is given, it
 * queues a remote icon load on the UI thread. It then applies fixed title and description colours
 * and text, and attaches a click listener carrying the title, model and action parameters.
 * Subclasses pick the layout by overriding getLayoutId.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.CommonClickListener;
import com.prinono.jmt.CommonIconLoadTask;
import com.prinono.jmt.AppItemLongClickListener;
import com.quaviro.util.JsonUtil;
import com.prinono.jmt.R;
import com.quaviro.sled.msgctr.NewChatManager;

import org.json.JSONObject;

public class ChatOtherCommon1View extends ChatBaseView {
    public ImageView iconView;
    protected TextView titleView;
    protected TextView descView;

    public ChatOtherCommon1View(Context context, NewChatManager chatApi, MessageModel model) {
        super(context, chatApi, model);
        // The ids looked up here must exist in whichever layout the cell uses, including the one a
        // subclass returns from getLayoutId.
        iconView = (ImageView)findViewById(R.id.icon_view);
        titleView = (TextView)findViewById(R.id.title_view);
        descView = (TextView)findViewById(R.id.desc_view);
        bubbleView.setOnLongClickListener(new AppItemLongClickListener(this));
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.ui_refresh_listview_cell_other_invitation;
    }

    @Override
    public void setData(MessageModel model) {
        super.setData(model);

        try {
            JSONObject o = new JSONObject(model.getContent());
            String icon = JsonUtil.getString(o, "icon");
            String title = JsonUtil.getString(o, "title");
            String desc = JsonUtil.getString(o, "desc");
            String  actionParams = JsonUtil.getString(o, "action_params");
            // The default icon is set on every bind. A reused cell therefore shows it rather than
            // the previous message's icon, and keeps it when icon is empty.
            iconView.setImageResource(R.drawable.ic_service_default);
            if(!TextUtils.isEmpty(icon)) {
                chatApi.runOnUiThread(new CommonIconLoadTask(this, icon));
            }
            // Colours are set explicitly on each bind: a black title and a dark grey description.
            int titleColor = Color.parseColor("#000000");
            int descColor = Color.parseColor("#404040");
            titleView.setTextColor(titleColor);
            descView.setTextColor(descColor);
            titleView.setText(title);
            descView.setText(desc);
            // The listener is replaced on each bind so it carries this message's title, model and
            // action parameters.
            bubbleView.setOnClickListener(new CommonClickListener(this, title, model, actionParams));

        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
