/*
 * Renders a push message as a rich-text cell. The first item's content is a JSON object with
 * title, brief and more fields, and the item may carry an image URL. setData fills appList from
 * the message, addedToUi later parses only the first entry into the views, and a tap on the cell
 * routes that first item through PushRouter.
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
import com.prinono.app.JsonFieldReader2;
import com.prinono.app.PushRouter;
import com.prinono.app.R;

import java.util.List;

import org.json.JSONObject;

public class PushChatAppRichTxtView extends PushChatBaseView {

    protected TextView titleView;
    protected TextView briefView;
    protected TextView moreView;
    protected ImageView imgView;
    protected List<PushContentItemModel> appList;
    public PushChatAppRichTxtView(Context context, ChatMessageHelper chatManager, PushContentModel msg) {
        // View type 18 is outside the text-bubble types in the base init, so bubbleLayout is the
        // cell_bubble_layout view.
        super(context, chatManager, msg, R.layout.ui_refresh_listview_cell_app_richtxt, 18);

        titleView = (TextView) findViewById(R.id.title_view);
        briefView = (TextView) findViewById(R.id.brief_view);
        moreView = (TextView) findViewById(R.id.more_view);
        imgView = (ImageView) findViewById(R.id.img_view);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
    }

    /**
     * Opens the first item only. Does nothing when setData has left appList null or
     * empty.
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
                // Content that is not JSON throws here, before any view is set, so the catch
                // leaves all four views unchanged.
                JSONObject jsonObject = new JSONObject(appList.get(0).getAppContent());
                String title = JsonFieldReader2.getString(jsonObject, "title");
                String brief = JsonFieldReader2.getString(jsonObject, "brief");
                String more = JsonFieldReader2.getString(jsonObject, "more");
                String img = appList.get(0).appImg;
                titleView.setText(title);
                briefView.setText(brief);
                moreView.setText(more);
                // Example: an item with an empty appImg gets its image view set to GONE; with a
                // URL, the view is made visible and the loader fills it.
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
        // super.setData runs first, so the time label and name are updated even when the item list
        // comes back empty.
        super.setData(msg);
        appList = PushContentItemModel.getListFromMsg(msg);
    }
}
