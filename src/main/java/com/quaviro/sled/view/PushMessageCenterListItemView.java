/*
 * Shows one push-message conversation as a list row: sender name, keyword text, send time, an
 * avatar and an unread-count badge. The constructor inflates the layout and wires the click
 * handler once. setModel then fills the views and stores the model that the click handler later
 * reads, so setModel must run before the row can be tapped. A tap opens the chat screen with the
 * conversation's id, name, type and unread count, then broadcasts an action that clears
 * notifications.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.activity.PushMessageChatActivity;
import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.DateUtils;
import com.prinono.app.R;
import com.quaviro.sled.util.ServiceNoLoader;
import com.readystatesoftware.viewbadger.BadgeView;

public class PushMessageCenterListItemView extends FrameLayout {
    
    protected View              photoLayout;
    protected ImageView         photoView;
    protected TextView          nameView;
    protected TextView          contentView;
    protected TextView          dateView;    
    /**
     * Set by setModel and read by the click handler, which expects it to be non-null.
     */
    protected PushContentModel  model;
    protected BadgeView         badgeView;
    
    public PushMessageCenterListItemView(Context context) {
        super(context);
        initViews();
    }
    
    protected void initViews() {
        inflate(getContext(), R.layout.new_message_center_list_item, this);
        photoLayout = findViewById(R.id.photo_layout);
        photoView = (ImageView)findViewById(R.id.photo_view);
        nameView = (TextView)findViewById(R.id.name_view);
        contentView = (TextView)findViewById(R.id.content_view);
        dateView = (TextView) findViewById(R.id.date_view);
        // The badge hangs on the photo layout's top-right corner, not on the row itself, with no
        // margin and 10-unit text.
        badgeView = new BadgeView(getContext(), photoLayout);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setBackgroundResource(R.drawable.tab_notify_bg);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setBadgeMargin(0);
        badgeView.setTextSize(10f);
        this.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PushMessageChatActivity.class);
                intent.putExtra("talkWithId", model.getTalkWithID());
                intent.putExtra("talkWithName", model.getFromName());
                intent.putExtra("talkWithType", model.getFromType());
                intent.putExtra("unreadCount", model.getUnreadCountForUI());
                getContext().startActivity(intent);
                // Sent after the chat screen is started; the broadcast carries no extras, only the
                // action string.
                Intent i = new Intent();
                i.setAction("com.prinono.jmt.action.CLEAR_NOTIFICATION");
                getContext().sendBroadcast(i);
            }
        });
    }

    public void setModel(PushContentModel model) {
        try {
            this.model = model;
            nameView.setText(model.getFromName());
            contentView.setText(model.getKeyword());
            // A send time of 0 is treated as no time, so the date view is cleared instead of
            // showing a formatted epoch zero.
            if (model.getSendTime() == 0) {
                dateView.setText(null);
            }
            else{
                dateView.setText(DateUtils.formatTimestamp(model.getSendTime()));
            }
            // Resetting to the default avatar first keeps an earlier model's image from lingering
            // when setModel runs again; only type 5 may then replace it through ServiceNoLoader.
            photoView.setImageResource(R.drawable.default_user_photo);
            if(model.getFromType() == 5){
                ServiceNoLoader.getInstance().setServiceNoIcon(model.getTalkWithID(), photoView);
            }
            // The count is capped for display: 7 shows "7", 150 shows "99+", and 0 or below hides
            // the badge.
            int count = model.getUnreadCountForUI();
            if(count > 0){
                badgeView.show();
                if(count > 99)
                    badgeView.setText("99+");
                else
                    badgeView.setText(""+count);
            }
            else{
                badgeView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
