/*
 * Message center row with a single constructor. initViews inflates the row, pins an unread badge
 * to the photo area and sets a click listener that receives this view. setModel binds a
 * MessageModel into the public model field. It differs from MessageCenterListItemView only in its
 * layout, its click listener and its handling of a zero send time.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.util.ServiceNoLoader;
import com.prinono.jmt.NewMessageItemClickListener;
import com.prinono.jmt.R;
import com.prinono.app.DateUtils;
import com.readystatesoftware.viewbadger.BadgeView;

public class NewMessageCenterListItemView extends FrameLayout{	
	protected View photoLayout;
	protected ImageView photoView;
	protected TextView nameView;
	protected TextView contentView;
	protected TextView dateView;
	protected BadgeView unreadBadge;	
	public MessageModel model;
	
	public NewMessageCenterListItemView(Context context) {
		super(context);
		initViews();
	}

	
	protected void initViews() {
		inflate(getContext(), R.layout.new_message_center_list_item, this);
		photoLayout = findViewById(R.id.photo_layout);
		photoView = (ImageView) findViewById(R.id.photo_view);
		nameView = (TextView) findViewById(R.id.name_view);
		contentView = (TextView) findViewById(R.id.content_view);
		dateView = (TextView) findViewById(R.id.date_view);
		unreadBadge = new BadgeView(getContext(), photoLayout);
		unreadBadge.setBadgePosition(2);
		unreadBadge.setBackgroundResource(R.drawable.tab_notify_bg);
		unreadBadge.setGravity(Gravity.CENTER);
		unreadBadge.setBadgeMargin(0);
		unreadBadge.setTextSize(10);	
		setOnClickListener(new NewMessageItemClickListener(this));
	}
	
	public void setModel(MessageModel model) {
		try {
			this.model = model;
			nameView.setText(model.getTalkWithName());
			contentView.setText(model.getKeyword());
			// A send time of 0 clears the date instead of formatting it. Any other value is
			// formatted by DateUtils.
			if(model.getSendTime()==0){
				dateView.setText(null);
			}else{
				dateView.setText(DateUtils.formatTimestamp(model.getSendTime()));
			}
			// The default photo is set on every bind so a reused row drops its last icon. Rows of
			// type 5 then pass the photo view to ServiceNoLoader.
			photoView.setImageResource(R.drawable.default_user_photo);
			if(model.getTalkWithType() == 5) {
				ServiceNoLoader.getInstance().setServiceNoIcon(model.getTalkWithId(), photoView);
			}
			int unreadCount = model.getUnreadCountForUI();
			// Badge text is capped at "99+", so 120 shows "99+" and 3 shows "3". A count of zero
			// or less hides the badge.
			if (unreadCount > 0) {
				unreadBadge.show();
				if(unreadCount > 99) {
					unreadBadge.setText("99+");
				}
				else {
					unreadBadge.setText(""+unreadCount);
				}
			}
			else {
				unreadBadge.hide();
			}
		}
		catch(Exception e) {
			// Exceptions are only printed, which can leave the row partly updated.
			e.printStackTrace();
		}
	}
}
