/*
 * Shows the same card as PushChatOtherCommon1View and differs from it only in the layout it
 * inflates.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.content.Context;

import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.ChatMessageHelper;
import com.prinono.app.R;

public class PushChatSelfCommon1View extends PushChatOtherCommon1View {

    public PushChatSelfCommon1View(Context context, ChatMessageHelper chatManager, PushContentModel msg) {
        super(context, chatManager, msg);
    }

    @Override
    protected int getLayoutId() {
        // This is read during the base constructor, so it must return a constant.
        return R.layout.ui_refresh_listview_cell_self_invitation;
    }

    @Override
    public void setData(PushContentModel msg) {
        super.setData(msg);
    }
}
