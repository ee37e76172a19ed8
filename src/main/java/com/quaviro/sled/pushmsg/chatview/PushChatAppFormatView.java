/*
 * Renders a push message as a card of items. In setData, PushContentItemModel.getListFromMsg
 * splits the message into items. The first item fills the header row, and every later item becomes
 * a row built by getFootItem and appended to footLayout. The header and each row get a click
 * listener that opens that item through PushRouter, and a long-press listener that shows the popup
 * with the entries from getLongClickItem. Images are loaded inside runnables posted through
 * chatManager.postOnUiThread, and a placeholder drawable is set first.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.sled.model.PushContentItemModel;
import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.ChatMessageHelper;
import com.prinono.app.ChatPopupWindow;
import com.prinono.app.ImageLoader;
import com.prinono.app.Logger;
import com.prinono.app.PushRouter;
import com.prinono.app.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PushChatAppFormatView extends PushChatBaseView{
    /**
     * These lookups run when the instance fields initialize, which Java does after the base
     * constructor returns, so they find views in whatever layout the base has set up by then.
     */
    RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.cell_app_format_head_layout);
    TextView headTitle = (TextView) findViewById(R.id.cell_app_format_head_title);
    ImageView headBg = (ImageView) findViewById(R.id.cell_app_format_head_bg);
    LinearLayout footLayout = (LinearLayout) findViewById(R.id.cell_app_format_foot_layout);
    /**
     * Holds the items from the latest setData call: index 0 is shown in the header and the rest
     * become footer rows.
     */
    List<PushContentItemModel> appList;

    public PushChatAppFormatView(Context context, ChatMessageHelper chatManager, PushContentModel msg) {
        super(context, chatManager, msg, R.layout.ui_refresh_listview_cell_app_format, 12);
    }

    /**
     * Returns null for a null item, and setData skips that case. Otherwise it inflates a row with
     * the item's text and, if the item has a non-blank image URL, its image.
     */
    private View getFootItem(PushContentItemModel app){
        View view = null;
        final PushContentItemModel itemAPP = app;
        if(app != null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.ui_refresh_listview_cell_app_format_foot_item, null);
            TextView title = (TextView) view.findViewById(R.id.cell_app_format_item_title);
            final ImageView mItemImage = (ImageView) view.findViewById(R.id.cell_app_format_item_img);
            Logger.debug("app.getAppContent(): "+app.getAppContent());
            title.setText(app.getAppContent());
            // A null or whitespace-only URL hides the image view entirely instead of leaving an
            // empty slot.
            if(app.getAppImg() == null || app.getAppImg().trim().equals("")){
                mItemImage.setVisibility(View.GONE);
            }else{
                chatManager.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The placeholder stays if the load fails or yields no bitmap, because
                        // only onLoadingComplete with a non-null bitmap replaces it.
                        mItemImage.setImageResource(R.drawable.foot_image_null);
                        ImageLoader.getInstance().displayImage( itemAPP.getAppImg(), mItemImage, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if(loadedImage != null)
                                    ((ImageView)view).setImageBitmap(loadedImage);
                            }
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    }
                });
            }

            // Each row gets a click listener bound to its own item, while the long-press listener
            // does not depend on the item.
            view.setOnClickListener(new AppFormatClickListener(app));
            view.setOnLongClickListener(new AppFormatLongClickListener());
        }
        return view;
    }

    @Override
    public String[] getLongClickItem() {
        // The single entry contains 删除, which is the text the long-press handler checks before
        // acting.
        return new String[]{"删除消息"};
    }

    class AppFormatClickListener implements View.OnClickListener{

        private PushContentItemModel item;
        public AppFormatClickListener(PushContentItemModel app){
            item = app;
        }
        @Override
        public void onClick(View v) {
            // Passes the message this view currently holds, together with the bound item, to the
            // router.
            PushRouter.openPushItem(getContext(), msg, item);
        }
    }

    class AppFormatLongClickListener implements  View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v)
        {
            final String[] items = getLongClickItem();
            popupWindow.show(v, msg.getToName(), items, new ChatPopupWindow.ItemClickListener(){
                @Override
                public void itemClick(int position) {
                    // Only an entry containing 删除 has an effect: it broadcasts the current message
                    // through chatManager. Any other selection does nothing.
                    if(items[position].contains("删除")){
                        chatManager.sendMessageBroadcast(msg);
                    }
                }
            });
            // Returning true consumes the long press, so the click listener does not fire when
            // the finger lifts.
            return true;
        }
    }

    @Override
    public void setData(PushContentModel msg){
        super.setData(msg);
        try {
            Logger.debug("app msg: "+msg);
            // Any exception while building rows, including one from getListFromMsg, is caught
            // below and only printed, so the views stay as far as they got.
            appList = PushContentItemModel.getListFromMsg(msg);
            for (int i = 0; i < appList.size(); i++) {
                final PushContentItemModel appBean = appList.get(i);
                // Example with three items: item 0 fills the header, item 1 gets the middle
                // background, and item 2, being at size() - 1, gets the bottom one.
                if (i == 0) {
                    headTitle.setText(appBean.getAppContent());
                    headLayout.setOnClickListener(new AppFormatClickListener(appBean));
                    headLayout.setOnLongClickListener(new AppFormatLongClickListener());
                    chatManager.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            headBg.setImageResource(R.drawable.head_image_null);
                            ImageLoader.getInstance().displayImage( appBean.getAppImg(), headBg);
                        }
                    });
                } else {
                    View foot = getFootItem(appBean);
                    if(foot != null){
                        if( i == appList.size() - 1){
                            foot.setBackgroundResource(R.drawable.chat_msg_app_item_bottom_selector);
                        }else{
                            foot.setBackgroundResource(R.drawable.chat_msg_app_item_middle_selector);
                        }
                        // Rows are appended to whatever footLayout already holds.
                        footLayout.addView(foot);
                    }
                }
            }

            // One item makes the header a standalone card and more items make it the top of a
            // stack; an empty list leaves the header background unchanged.
            if(appList.size() == 1){
                headLayout.setBackgroundResource(R.drawable.chat_msg_app_item_single_selector);
            }else if(appList.size() > 1){
                headLayout.setBackgroundResource(R.drawable.chat_msg_app_item_top_selector);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
