/*
 * Base chat cell that inflates the subclass layout into itself, binds the common views (time,
 * avatars, names, send status, bubble) and installs the default bubble long-press menu. The
 * constructor runs init, which picks the bubble view by viewType. setData updates the time label
 * and, in talk type 5, the peer name; subclasses call super.setData first and then add their own
 * content. Subclasses shape the long-press menu by overriding getContextMenuItemList and
 * onContextMenuItemClick.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.content.Context;
import android.os.Vibrator;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.Callbacks;
import com.prinono.app.ChatMessageHelper;
import com.prinono.app.ChatPopupWindow;
import com.prinono.app.DateUtils;
import com.prinono.app.R;
import com.prinono.app.ReflectUtils;
import com.prinono.app.TextUtil;
import com.quaviro.sled.util.ServiceNoLoader;
import com.prinono.app.WebUrlRegex;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;

public class PushChatBaseView extends RelativeLayout {

    public ImageView userImg;
    TextView userName;
    TextView msgTime;
    ImageView myUserImg;
    TextView myUserName;
    ChatPopupWindow popupWindow;
    ChatMessageHelper chatManager;
    int viewType;
    View bubbleLayout, ivStatusFailed, ivStatusSending;
    /**
     * This flag is reset on every ACTION_DOWN, and while it is true the next ACTION_UP is
     * consumed.
     */
    boolean isLongPress = false;
    int mLayoutId;
    PushContentModel msg;

    static {
        // Replace the platform WEB_URL pattern with the app's own one.
        Field field = null;
        try {
            // This runs once, when the class loads. Patterns.WEB_URL is static, so the replacement
            // affects every user of it in the process. If anything fails, the platform pattern is
            // left as it was.
            field = ReflectUtils.cache.findField(Patterns.class, "WEB_URL");
            field.set(null, WebUrlRegex.pattern);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PushChatBaseView(Context context, ChatMessageHelper chatManager, PushContentModel msg, int layoutId, int viewType) {
        super(context);
        // mLayoutId is assigned before init, so getLayoutId can return it during inflation.
        mLayoutId = layoutId;
        init(chatManager, msg, viewType);
    }

    public void addedToUi() {
        addedToUi(null);
    }

    public void addedToUi(Callbacks.Consumer<Void> callback) {
        // The no-argument form passes null, so nothing is invoked. Subclasses override addedToUi()
        // to fill views from the data stored by setData.
        if (callback != null) callback.invoke(null);
    }

    protected List<String> getContextMenuItemList() {
        ArrayList<String> contextMenuItemList = new ArrayList<>();
        contextMenuItemList.add(getMenuDeleteText());
        contextMenuItemList.add("转发");
        return contextMenuItemList;
    }

    protected List<String> getContextMenuItemListAfter() {
        // A subclass that returns null, as PushChatControlView does, gets an empty list here,
        // which makes the long-click listener decline the press.
        List<String> contextMenuItemList = getContextMenuItemList();
        return contextMenuItemList == null ? new ArrayList<String>() : contextMenuItemList;
    }

    protected int getLayoutId() {
        return mLayoutId;
    }

    public String[] getLongClickItem() {
        return null;
    }

    protected String getMenuDeleteText() {
        return "删除";
    }

    public PushContentModel getMsgModel() {
        return msg;
    }

    protected void init(ChatMessageHelper chatManager, PushContentModel msg, int viewType) {
        // Inflation calls the overridable getLayoutId from inside the constructor, before subclass
        // fields are assigned, so an override must return a constant and not read its own fields.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        this.chatManager = chatManager;
        this.msg = msg;
        this.viewType = viewType;

        popupWindow = new ChatPopupWindow(BingoApplication.getInstance());

        // View types 1, 2, 13, 19 and 20 use the text view itself as the bubble; every other type
        // uses cell_bubble_layout. Either lookup gives null if the layout lacks that id.
        if (viewType == 1 || viewType == 2 || viewType == 13
                || viewType == 19 || viewType == 20) {
            bubbleLayout = findViewById(R.id.cell_text);
        } else {
            bubbleLayout = findViewById(R.id.cell_bubble_layout);
        }
        msgTime = (TextView) findViewById(R.id.cell_time);
        userImg = (ImageView) findViewById(R.id.cell_user_img);
        userName = (TextView) findViewById(R.id.cell_user_name);
        myUserImg = (ImageView) findViewById(R.id.cell_my_user_img);
        myUserName = (TextView) findViewById(R.id.cell_my_user_name);
        ivStatusFailed = findViewById(R.id.cell_send_status_failed);
        ivStatusSending = findViewById(R.id.cell_send_status_sending);
        if (ivStatusFailed != null) {
            ivStatusFailed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (userImg != null) {
            // Messages with fromType 5 get their icon from ServiceNoLoader, keyed by
            // getTalkWithID. msg must be non-null whenever the layout has an avatar view.
            if (msg.getFromType() == 5) {
                ServiceNoLoader.getInstance().setServiceNoIcon(msg.getTalkWithID(), userImg);
            }
        }
        if (myUserImg != null) {
        }
        if (bubbleLayout != null) {
            // A subclass that sets its own long-click listener on bubbleLayout replaces this one,
            // but the touch listener stays.
            bubbleLayout.setOnLongClickListener(new DefaultLongClickListener());
            bubbleLayout.setOnTouchListener(new DefaultTouchListener());
        }
    }

    public void longPressVibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(10);
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    protected void onContextMenuItemClick(String itemText) {
    }

    public void setData(PushContentModel msg) {
        if (msgTime != null) {
            if (msg.isNeedShowTime()) {

                msgTime.setVisibility(View.VISIBLE);
                try {
                    // A formatting error is swallowed, and the label stays visible with its
                    // previous text.
                    String time = DateUtils.formatRelative(new Date(msg.getSendTime()), true);
                    msgTime.setText(time);
                } catch (Exception e) {
                }
            } else {
                msgTime.setVisibility(View.GONE);
            }
        }
        // chatManager must be non-null here. The peer name is shown only in talk type 5 and only
        // when it is non-blank, and this method never hides it again.
        int talkType = chatManager.getTalkType();
        if (talkType == 5) {
            String name = msg.getToName();
            if (!TextUtil.isBlank(name) && userName != null) {
                userName.setText(name);
                userName.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSendStatus(int status) {
        if (ivStatusFailed != null && ivStatusSending == null) {
        }
    }

    public void updateMsgTime() {
        if (msgTime != null) {
            // Repeats setData's time logic against the stored msg and leaves all other views
            // untouched.
            if (msg.isNeedShowTime()) {
                msgTime.setVisibility(View.VISIBLE);
                try {
                    String time = DateUtils.formatRelative(new Date(msg.getSendTime()), true);
                    msgTime.setText(time);
                } catch (Exception e) {
                }
            } else msgTime.setVisibility(View.GONE);
        }
    }

    class DefaultTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A release that ends a long press is consumed, so the view's own click does not also
            // fire. Any other event goes to the view's normal handling.
            if (event.getAction() == MotionEvent.ACTION_UP && isLongPress) {
                isLongPress = false;
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isLongPress = false;
            }
            return v.onTouchEvent(event);
        }

    }

    public class DefaultLongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(final View v) {
            final List<String> items = getContextMenuItemListAfter();
            // A null or empty menu returns false, so the press is not consumed and there is no
            // vibration or popup.
            if (items != null && items.size() != 0) {
                longPressVibrate();
                final String itemsArray[] = items.toArray(new String[]{});
                popupWindow.show(v, msg.getToName(), itemsArray, new ChatPopupWindow.ItemClickListener() {
                    @Override
                    public void itemClick(int position) {
                        // The handler receives the label text, not the index, so overrides must
                        // match on text.
                        String itemText = itemsArray[position];
                        onContextMenuItemClick(itemText);
                    }
                });
                return true;
            }
            return false;
        }
    }
}
