/*
 * Renders a card message whose JSON content carries icon, title, desc and action_params. setData
 * shows a default icon and then loads the remote icon on the UI thread through chatManager. A tap
 * on the bubble hands action_params, the title and the sender's type and id to ActionDispatcher.
 * The layout comes from the getLayoutId override, so PushChatSelfCommon1View reuses all of this
 * with its own layout.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.ActionDispatcher;
import com.prinono.app.ApiClient;
import com.prinono.app.ChatMessageHelper;
import com.prinono.app.ImageLoader;
import com.prinono.app.JsonFieldReader2;
import com.prinono.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushChatOtherCommon1View extends PushChatBaseView {

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView descView;

    public PushChatOtherCommon1View(Context context, ChatMessageHelper chatManager, PushContentModel msg) {
        // The layout id 0 passed here is ignored because getLayoutId is overridden. View type 0
        // makes bubbleLayout the cell_bubble_layout view.
        super(context, chatManager, msg, 0, 0);
        iconView = (ImageView) findViewById(R.id.icon_view);
        titleView = (TextView) findViewById(R.id.title_view);
        descView = (TextView) findViewById(R.id.desc_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_refresh_listview_cell_other_invitation;
    }


    @Override
    public void setData(final PushContentModel msg) {
        super.setData(msg);
        try {
            JSONObject jsonObject = new JSONObject(msg.getContent());
            final String icon = JsonFieldReader2.getString(jsonObject, "icon");
            final String title = JsonFieldReader2.getString(jsonObject, "title");
            final String desc = JsonFieldReader2.getString(jsonObject, "desc");
            final String actionParams = JsonFieldReader2.getString(jsonObject, "action_params");
            // The default icon is set first, so it shows when the icon is missing or while a load
            // is still pending.
            iconView.setImageResource(R.drawable.ic_service_default);
            if(!TextUtils.isEmpty(icon)) {
                chatManager.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ApiClient.buildFileUrl turns the icon value into a full URL before
                        // loading.
                        ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(icon), iconView);
                    }
                });
            }
            titleView.setTextColor(0xff000000);
            descView.setTextColor(0xff404040);
            titleView.setText(title);
            descView.setText(desc);
            // Each setData call installs a new listener that replaces the last one and captures
            // that call's title and action_params.
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("title", title);
                        // Example: fromType 5 gives targetType "5". Any dispatch error is only
                        // printed.
                        params.put("targetType", "" + msg.getFromType());
                        params.put("targetId", msg.getFromID());
                        ActionDispatcher.invokeAction(getContext(), actionParams, params, null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected PushChatOtherCommon1View(){
        super(null, null, null, 0, 0);
    }
}
