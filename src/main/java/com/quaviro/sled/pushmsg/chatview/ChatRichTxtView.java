/*
 * Renders a push message as a rich-text chat cell built from the first item's content and its
 * optional image. setData must run before addedToUi, because setData fills appList from the
 * message and addedToUi reads only its first entry. A tap anywhere on the cell routes that same
 * first item through PushRouter. Unlike PushChatAppRichTxtView, the item content is shown as plain
 * text in the brief view, not parsed as JSON.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.PushContentItemModel;
import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.ChatMessageHelper;
import com.prinono.app.ImageLoader;
import com.prinono.app.PushRouter;
import com.prinono.app.R;

import java.util.List;

public class ChatRichTxtView extends PushChatBaseView {

    protected TextView titleView;
    protected TextView briefView;
    protected TextView moreView;
    protected ImageView imgView;
    protected List<PushContentItemModel> appList;
    public ChatRichTxtView(Context context, ChatMessageHelper chatManager, PushContentModel msg) {
        // View type 18 is not one of the text-bubble types in the base init, so bubbleLayout is
        // bound to cell_bubble_layout.
        super(context, chatManager, msg, R.layout.ui_refresh_listview_cell_app_richtxt, 18);

        titleView = (TextView) findViewById(R.id.title_view);
        briefView = (TextView) findViewById(R.id.brief_view);
        moreView = (TextView) findViewById(R.id.more_view);
        imgView = (ImageView) findViewById(R.id.img_view);
        // The listener is on the whole cell, not on bubbleLayout, so a tap anywhere on the cell
        // opens the item.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
    }

    /**
     * Opens only the first item. Does nothing unless setData has filled appList with at least one
     * entry.
     */
    private void handleClick() {
        if (appList == null || appList.isEmpty()) {
            return;
        }
        PushContentItemModel appModel = appList.get(0);
        PushRouter.openPushItem(getContext(), msg, appModel);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void addedToUi() {
        super.addedToUi();
        try {
            if(appList != null && appList.size() > 0){

                String img = appList.get(0).appImg;
                // The title is always cleared here, and only the brief carries the item content.
                titleView.setText("");
                briefView.setText(appList.get(0).getAppContent());
                // A null or empty image URL sets the image view to GONE so it takes no space;
                // otherwise the view is made visible and the loader fills it.
                if(!TextUtils.isEmpty(img)){
                    imgView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(img, imgView);
                }else {
                    imgView.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String[] getLongClickItem() {
        return new String[]{"删除消息"};
    }

    @Override
    public void setData(PushContentModel msg) {
        super.setData(msg);
        appList = PushContentItemModel.getListFromMsg(msg);
    }
}
