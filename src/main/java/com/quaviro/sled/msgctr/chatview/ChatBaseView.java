/*
 * Base cell for chat messages. It inflates the subclass's layout in the constructor, finds the
 * shared parts (time, avatars, names, send-status views, bubble) and wires the resend and bubble
 * touch listeners. setData fills the time and the names according to the chat's target type;
 * subclasses override setData, onReady and getLongClickItem to add their own content. Menu entries
 * are matched by their text titles, so the labels built in getContextMenuItemList must equal those
 * checked in onMenuItemSelected.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.os.Vibrator;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.R;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.msgctr.NewChatManager;
import com.prinono.jmt.ResendClickListener;
import com.prinono.jmt.BubbleLongClickListener;
import com.prinono.jmt.BubbleTouchListener;
import com.quaviro.sled.util.ServiceNoLoader;
import com.prinono.app.ImageLoader;
import com.prinono.app.DateUtils;
import com.prinono.app.Callbacks;
import com.prinono.app.WebUrlRegex;
import com.prinono.jmt.StringUtils;
import com.prinono.app.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChatBaseView extends RelativeLayout {

	/**
	 * -1 when the three-argument constructor is used; compared in init to choose the bubble view.
	 */
	int viewType;
	public NewChatManager chatApi;
	public ImageLoader imageLoader;
	public MessageModel msgModel;
	View bubbleView;
	TextView timeView;
	public ImageView userImgView;
	TextView userNameView;
	ImageView myImgView;
	TextView myNameView;
	/**
	 * Stays 0 with the three-argument constructor, so a subclass using that constructor must
	 * override getLayoutId.
	 */
	int layoutId;
	View sendFailedView;
	View sendingView;
	
	public boolean isLoaded = false;
	
	static {
		// Runs once when the class loads and tries to replace Patterns.WEB_URL by reflection,
		// which affects every user of that field in the process; a failure is only printed.
		try {
			Class<?> clazz = Patterns.class;
			Field field = null;
			field = ReflectUtils.cache.findField(clazz, "WEB_URL");
			field.set(null, WebUrlRegex.pattern);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ChatBaseView(Context context, NewChatManager chatApi, MessageModel msgModel) {
		super(context);
		init(chatApi, msgModel, -1);
	}
	
	public ChatBaseView(Context context, NewChatManager chatApi, MessageModel msgModel, int layoutId, int viewType) {
		super(context);
		// Must be set before init, because init inflates the layout through getLayoutId.
		this.layoutId = layoutId;
		init(chatApi, msgModel, viewType);
	}
	
	/**
	 * null means no long-press options; subclasses return their own labels.
	 */
	public String[] getLongClickItem(){
		return null;
	}
	
	protected void init(final NewChatManager chatApi, MessageModel msgModel, int viewType){
		// Inflated into this view during the constructor, so subclass field initializers, which
		// run after super returns, can already call findViewById. An overridden getLayoutId runs
		// before those initializers and must not read subclass fields.
		LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
		this.chatApi = chatApi;
		this.msgModel = msgModel;
		this.viewType = viewType;
		imageLoader = ImageLoader.getInstance();
		// 这些类型的气泡即文本控件本身
		if(viewType == 1 
				|| viewType == 2 
				|| viewType == 13 
				|| viewType == 19
				|| viewType == 20){
			bubbleView = findViewById(R.id.cell_text);
		}
		else
			bubbleView = findViewById(R.id.cell_bubble_layout);
		timeView = (TextView) findViewById(R.id.cell_time);
		userImgView = (ImageView) findViewById(R.id.cell_user_img);
		userNameView = (TextView) findViewById(R.id.cell_user_name);
		myImgView = (ImageView) findViewById(R.id.cell_my_user_img);
		myNameView = (TextView) findViewById(R.id.cell_my_user_name);
		
		sendFailedView = findViewById(R.id.cell_send_status_failed);
		sendingView = findViewById(R.id.cell_send_status_sending);
		// Layouts without these ids return null, so each listener is attached only when its view
		// exists.
		if (sendFailedView != null) {
			sendFailedView.setOnClickListener(new ResendClickListener(this, msgModel));
		}
		
		// For talkWithType 5 the avatar is loaded by ServiceNoLoader from talkWithId.
		if(userImgView != null && msgModel.getTalkWithType() ==5)
		{
		    ServiceNoLoader.getInstance().setServiceNoIcon(msgModel.getTalkWithId(), userImgView);
		}
		
		if(myImgView != null)
		{
		}
		
		// Subclasses that set their own listeners on the bubble afterward replace these.
		if(bubbleView != null){
			bubbleView.setOnLongClickListener(new BubbleLongClickListener(this));
			bubbleView.setOnTouchListener(new BubbleTouchListener(this));
		}
	}
	
	public void onReady(){
		// Passes null, so the base onReady does nothing; subclasses call super first and then
		// build their content.
		runCallback(null);
	}
	
	public void runCallback(final Callbacks.Consumer<Void> callback){
		if(callback != null)
			callback.invoke(null);
	}
	
	protected List<String> getContextMenuItemList() {
		List<String> options = new ArrayList<String>();
		// The delete label comes from getMenuDeleteText, so overriding it changes both the menu
		// entry and the match in onMenuItemSelected.
		options.add(getMenuDeleteText());
		options.add("转发");
		return options;
	}
	
	/**
     * 发送失败的消息追加重发选项
     */
    public List<String> getContextMenuItemListAfter() {
        List<String> options = getContextMenuItemList();
        // Allows for an override that returns null; the resend option is added only for send
        // status 2, the failed state in setSendStatus.
        if(options == null)
            options = new ArrayList<String>();
        if(msgModel.getSendStatus() == 2){
            options.add("重发");
        }
        return options;
    }
	
	protected int getLayoutId(){
		return layoutId;
	}
	
	protected String getMenuDeleteText(){
		return "删除";
	}

	public void onHidden() {
	}

	public void onMenuItemSelected(final String itemTitle) {
		// itemTitle must be non-null. The message is deleted first, then cancelled unless its
		// status is 3, the sent state.
		if (itemTitle.equals(getMenuDeleteText())) {
            chatApi.deleteMessage(msgModel);
            if (msgModel.getSendStatus() != 3) {
                chatApi.cancelMessage(msgModel, null, null);
            }
		} else if (itemTitle.equals("复制")) {
			chatApi.copyMessage(msgModel);
		} else if (itemTitle.equals("转发")) {
			// 转发不做处理
		} else if (itemTitle.equals("重发")) {
			// The status is set to 1 and shown before the resend, so the sending indicator appears
			// at once.
			msgModel.setSendStatus(1);
			setSendStatus(msgModel.getSendStatus());
			
			chatApi.resendMessage(msgModel);
		}
	}

	public void onShown() {
	}
	
	public void setData(MessageModel msgModel){

		if(timeView != null){
			// A formatting error is swallowed, leaving the time view visible with its previous
			// text.
			if(msgModel.isNeedShowTime()){
				timeView.setVisibility(View.VISIBLE);
				try {
					String dateString = DateUtils.formatTimestamp(msgModel.getSendTime(), true);
					timeView.setText(dateString);
				} catch (Exception e) {
				}
			}else{
				timeView.setVisibility(View.GONE);
			}
		}
		if(userNameView != null){
			// Names are shown only for target types 2 and 4 and hidden otherwise.
			if(chatApi.getTalkTargetType() == 2 ||
					chatApi.getTalkTargetType() == 4){
				userNameView.setText(msgModel.getFromName());
				userNameView.setVisibility(View.VISIBLE);
			}else{
				userNameView.setVisibility(View.GONE);
			}
		}
		if(myNameView != null){
			if(chatApi.getTalkTargetType() == 2 ||
					chatApi.getTalkTargetType() == 4){
				myNameView.setText(AuthManager.getLoginInfo().getUserModel().getName());
				myNameView.setVisibility(View.VISIBLE);
			}else{
				myNameView.setVisibility(View.GONE);
			}
		}
		
		// Runs after the name logic above, so for target type 5 with msgType 2 or 6 and a
		// non-empty title, the title replaces the sender name and shows the view even if it was
		// just hidden.
		if(chatApi.getTalkTargetType() == 5)
		{
		    String name = msgModel.getMsgTitle();
		    if(
	                    (msgModel.getMsgType() == 2 ||
	                        msgModel.getMsgType() == 6
	                    ) &&
	                !StringUtils.isEmpty(name))
	            {
	                if(userNameView != null)
	                {
	                    userNameView.setText(name);
	                    userNameView.setVisibility(View.VISIBLE);
	                }
	            }
		}
	}
	
	/**
	 * Repeats the time part of setData without touching the names.
	 */
	public void updateTime(){
		if(timeView != null){
			if(msgModel.isNeedShowTime()){
				timeView.setVisibility(View.VISIBLE);
				try {
					String dateString = DateUtils.formatTimestamp(msgModel.getSendTime(), true);
					timeView.setText(dateString);
				} catch (Exception e) {
				}
			}else{
				timeView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setSendStatus(int sendStatus){
		// Needs both status views; any value other than 1, 2 or 3 leaves their visibility as it
		// was.
		if(sendFailedView != null && sendingView != null){
		    switch (sendStatus) {
		    case 1: // 发送中
		        sendFailedView.setVisibility(View.GONE);
                sendingView.setVisibility(View.VISIBLE);
		        break;
		    case 2: // 发送失败
                sendFailedView.setVisibility(View.VISIBLE);
                sendingView.setVisibility(View.GONE);
                break;
		    case 3: // 发送成功
		        sendFailedView.setVisibility(View.GONE);
		        sendingView.setVisibility(View.GONE);
		        break;
		    default:
		        break;
		    }
		}
	}
	
	public void vibrate2(){
		Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// A 10 ms pulse; Android requires the VIBRATE permission for this call.
		vibrator.vibrate(10);
	}
	
	/** The older cells show no file, so a file's progress changes none of them. */
	public void updateFileProgress(MessageModel msg, int progress, boolean isDownload) {
	}

	public MessageModel getMsgModel() {
		return msgModel;
	}
}
