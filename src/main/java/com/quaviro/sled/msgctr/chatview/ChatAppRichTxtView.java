/*
 * Shows a rich text card whose first content item holds, as its content, a JSON string with title,
 * brief and more fields, plus an optional image taken from the item's img. setData parses the
 * items and onReady fills the views, so the text appears only when both run in that order. A
 * RichTxtClickListener covers the whole cell, and openContentOf opens the first item or does
 * nothing when there is none.
 */
package com.quaviro.sled.msgctr.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.MessageContentItemModel;
import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.R;
import com.prinono.jmt.AppContentLauncher;
import com.quaviro.sled.msgctr.NewChatManager;
import com.prinono.jmt.RichTxtClickListener;
import com.quaviro.util.JsonUtil;
import com.prinono.app.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class ChatAppRichTxtView extends ChatBaseView {
	protected TextView titleView = (TextView) findViewById(R.id.title_view);
	protected TextView briefView = (TextView) findViewById(R.id.brief_view);
	protected TextView moreView = (TextView) findViewById(R.id.more_view);
	protected List<MessageContentItemModel> items;
	protected ImageView imgView = (ImageView) findViewById(R.id.img_view);
	
	public ChatAppRichTxtView(Context context, NewChatManager chatApi, MessageModel msgModel) {
		super(context, chatApi, msgModel, R.layout.ui_refresh_listview_cell_app_richtxt, 18);
		// The listener is set on the whole view rather than on the bubble.
		setOnClickListener(new RichTxtClickListener(this));
	}
	
	private void openApp() {
		if (items == null || items.isEmpty()) {
			return;
		}
		MessageContentItemModel app = items.get(0);
		AppContentLauncher.open(getContext(), msgModel, app);
	}
	
	public static void openContentOf(ChatAppRichTxtView appView){
		appView.openApp();
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onReady() {
		super.onReady();
		try {
			if(items != null && items.size() > 0){
				// If the first item's content is not a JSON object, the catch leaves the views
				// with their earlier text.
				JSONObject content = new JSONObject(items.get(0).getAppContent());
				String title = JsonUtil.getString(content, "title");
				String brief = JsonUtil.getString(content, "brief");
				String more = JsonUtil.getString(content, "more");
				
				String imgUrl = items.get(0).getAppImg();
				titleView.setText(title);
				briefView.setText(brief);
				moreView.setText(more);
				
				// TextUtils.isEmpty treats null and "" as missing; a whitespace-only URL still
				// counts as present.
				if(!TextUtils.isEmpty(imgUrl)){
					imgView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(imgUrl, imgView);
				}else{
					imgView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setData(MessageModel msgModel) {
		super.setData(msgModel);
		this.items = MessageContentItemModel.getListFromMsg(msgModel);
	}
	
	@Override
	public String[] getLongClickItem() {
		return new String[]{"删除消息"};
	}
}
