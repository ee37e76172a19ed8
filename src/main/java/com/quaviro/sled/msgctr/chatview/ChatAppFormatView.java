/*
 * Renders a card of linked items from the message content. The first item fills the head: its
 * title, its click and long-click listeners, and its image, posted as a HeadImageTask through
 * chatApi.runOnUiThread. Each later item becomes a foot row with a title, an optional image and
 * the same listeners, appended to the foot layout. Backgrounds are chosen by position so the rows
 * read as one group, and the long-press menu offers a single delete option.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.sled.model.MessageContentItemModel;
import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.AppLogger;
import com.prinono.jmt.R;
import com.quaviro.sled.msgctr.NewChatManager;
import com.prinono.jmt.HeadImageTask;
import com.prinono.jmt.FootItemImageTask;
import com.prinono.jmt.AppItemClickListener;
import com.prinono.jmt.AppItemLongClickListener;

import java.util.List;

public class ChatAppFormatView extends ChatBaseView {
	
	RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.cell_app_format_head_layout);
	TextView headTitle = (TextView) findViewById(R.id.cell_app_format_head_title);
	public ImageView headBg = (ImageView) findViewById(R.id.cell_app_format_head_bg);
	LinearLayout footLayout = (LinearLayout) findViewById(R.id.cell_app_format_foot_layout);
	
	List<MessageContentItemModel> items;
	
	public ChatAppFormatView(Context context, NewChatManager chatApi, MessageModel msgModel) {
		// viewType 12 is not among the base class's text-bubble types, so the bubble is
		// cell_bubble_layout.
		super(context, chatApi, msgModel, R.layout.ui_refresh_listview_cell_app_format, 12);
	}
	
	private View createFootItemView(MessageContentItemModel app){
		if(app == null)
			return null;
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.ui_refresh_listview_cell_app_format_foot_item, null);
		TextView title = (TextView) itemView.findViewById(R.id.cell_app_format_item_title);
		ImageView rightArraw = (ImageView) itemView.findViewById(R.id.cell_app_format_item_img);
		
		AppLogger.log("app.getAppContent(): " + app.getAppContent());
		title.setText(app.getAppContent());
		// The image is requested only for a non-blank img; otherwise the arrow is set GONE so it
		// takes no space in the row.
		if(app.getAppImg() != null && !app.getAppImg().trim().equals("")){
			chatApi.runOnUiThread(new FootItemImageTask(this, rightArraw, app));
		}else{
			rightArraw.setVisibility(View.GONE);
		}
		itemView.setOnClickListener(new AppItemClickListener(this, app));
		itemView.setOnLongClickListener(new AppItemLongClickListener(this));
		return itemView;
	}
	
	
	
	@Override
	public void setData(MessageModel msgModel) {
		super.setData(msgModel);
		try {
			AppLogger.log("app msg: " + msgModel);
			this.items = MessageContentItemModel.getListFromMsg(msgModel);
			// With 3 items, index 0 fills the head, index 1 gets the middle background and index 2
			// the bottom one; with 1 item there are no foot rows.
			for (int i =0; i < items.size(); i++) {
				MessageContentItemModel app = items.get(i);
				if(i == 0){
					headTitle.setText(app.getAppContent());
					
					headLayout.setOnClickListener(new AppItemClickListener(this, app));
					headLayout.setOnLongClickListener(new AppItemLongClickListener(this));
					chatApi.runOnUiThread(new HeadImageTask(this, app));
				}else{
					View footView = createFootItemView(app);
					if(footView == null)
						continue;
					if(i == items.size() - 1){
						footView.setBackgroundResource(R.drawable.chat_msg_app_item_bottom_selector);
					}else{
						footView.setBackgroundResource(R.drawable.chat_msg_app_item_middle_selector);
					}
					footLayout.addView(footView);
				}
			}
			// 1 item gives the single background and more than 1 gives the top one; with 0 items
			// the head background is left as it was.
			if(items.size() == 1){
				headLayout.setBackgroundResource(R.drawable.chat_msg_app_item_single_selector);
			}else if(items.size() > 1){
				headLayout.setBackgroundResource(R.drawable.chat_msg_app_item_top_selector);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String[] getLongClickItem() {
		return new String[]{"删除消息"};
	}
}
