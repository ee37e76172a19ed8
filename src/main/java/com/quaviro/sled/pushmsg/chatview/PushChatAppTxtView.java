/*
 * Shows the first item's content of a push message as plain text in a bubble. The bubble gets its
 * own click and long-click listeners, which replace the base long-click listener. A tap opens the
 * first item, with a 400 ms debounce. A long press vibrates and shows a popup: the delete entry
 * broadcasts the message through chatManager, and the copy entry copies the shown text.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaviro.sled.model.PushContentItemModel;
import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.ChatMessageHelper;
import com.prinono.app.ChatPopupWindow;
import com.prinono.app.PushRouter;
import com.prinono.app.R;

import java.util.List;

public class PushChatAppTxtView extends PushChatBaseView {

    TextView txt;
    List<PushContentItemModel> appList;

    public PushChatAppTxtView(Context context, ChatMessageHelper chatManager, PushContentModel msg) {
        // View type 13 makes the base init bind bubbleLayout to cell_text, the same view as txt,
        // so the listeners sit on the text itself.
        super(context, chatManager, msg, R.layout.ui_refresh_listview_cell_app_txt, 13);
        txt = (TextView) findViewById(R.id.cell_text);
        bubbleLayout.setOnClickListener(new TxtClickListener());
        bubbleLayout.setOnLongClickListener(new TxtLongClickListener());
    }

    @Override
    public String[] getLongClickItem() {
        return new String[]{"删除消息", "复制消息"};
    }

    @Override
    public void setData(PushContentModel msg) {
        super.setData(msg);
        appList = PushContentItemModel.getListFromMsg(msg);
        if(appList != null && appList.size() > 0){
            txt.setText(appList.get(0).getAppContent());
        }
    }

    class TxtLongClickListener implements View.OnLongClickListener{
        long lastClickTime = -1l;

        @Override
        public boolean onLongClick(final View v) {
            longPressVibrate();
            final String items[] = getLongClickItem();
            popupWindow.show(v, msg.getToName(), items, new ChatPopupWindow.ItemClickListener() {
                @Override
                public void itemClick(int position) {
                    // Entries are matched by label text, not by position, so the order returned by
                    // getLongClickItem can change freely.
                    if(items[position].contains("删除")){
                        chatManager.sendMessageBroadcast(msg);
                    }else if(items[position].contains("复制")){
                        chatManager.copyToClipboard(txt.getText().toString());
                    }
                }
            });
            // Returning true consumes the long press, so the click handler does not run on release.
            return true;
        }
    }

    class TxtClickListener implements View.OnClickListener {
        long lastClickTime = -1l;
        @Override
        public void onClick(final View v) {
            // Example: a second tap 250 ms after an accepted one is ignored, while one 500 ms
            // later opens again. lastClickTime is updated only on an accepted tap.
            if(System.currentTimeMillis() - lastClickTime < 400 || appList == null || appList.size() == 0){
                return;
            }
            lastClickTime = System.currentTimeMillis();
            PushRouter.openPushItem(getContext(), msg, appList.get(0));
        }
    }
}
