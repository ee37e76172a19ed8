/*
 * Shows one conversation, named by the talkWithId, talkWithName, talkWithType and unreadCount
 * extras, in a pull-to-refresh scroll view filled by NewChatMsgAdapter. Locally stored messages
 * are shown first; when there are none, a 501 marker built by NewChatManager stands in. A pull
 * calls loadMessages, which asks NewChatManager for network history relative to the top message
 * and passes the result to MessageLoadResultHandler. removeLoadingMarker and showNoMoreMarker edit
 * the top of the list, and ChatState.activeTalkWithId holds this conversation's id while the
 * screen is resumed.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.ui.NewRefreshScrollView;
import com.prinono.jmt.AppLogger;
import com.prinono.jmt.BroadcastActions;
import com.quaviro.sled.adapter.NewChatMsgAdapter;
import com.quaviro.sled.msgctr.NewChatManager;
import com.prinono.jmt.ChatState;
import com.prinono.jmt.EarlierHistoryThread;
import com.prinono.jmt.MessageChatBackListener;
import com.prinono.jmt.MessageChatReceiver;
import com.prinono.jmt.MessageChatRefreshListener;
import com.prinono.jmt.MessageLoadResultHandler;
import com.prinono.jmt.R;
import com.quaviro.sled.dao.MessageOperateApi;

import java.util.ArrayList;
import java.util.List;

public class MessageChatActivity extends JMTBaseActivity {
	public String talkWithId;
	protected View backView;
	protected TextView headBarTitle;
	public NewRefreshScrollView refreshView;
	protected String talkWithName;
	protected int talkWithType;
	/**
	 * Read from the intent; a positive value starts EarlierHistoryThread during onCreate.
	 */
	private int unreadCount;
	
	public NewChatManager messageService;
	public NewChatMsgAdapter chatAdapter;
	
	protected BroadcastReceiver receiver = new MessageChatReceiver(this);
	
	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		headBarTitle = (TextView) findViewById(R.id.head_bar_title_view);
		refreshView = (NewRefreshScrollView) findViewById(R.id.chat_refreshview);
		headBarTitle.setText(talkWithName);
		chatAdapter = new NewChatMsgAdapter(getActivity(), messageService, refreshView);
		List<MessageModel> messages = MessageOperateApi.getInitiateMessage(talkWithId);
		// A null result is treated as an empty list; an empty list gets only the 501 marker, and
		// only when the manager returns one.
		if(messages == null)
			messages = new ArrayList<MessageModel>();
		if(messages.size() == 0){
			MessageModel marker = NewChatManager.getPullToLoadNetworkHistoryMsgsTips(501, talkWithId, talkWithType, "下拉获取漫游历史记录");
			if (marker != null) {
				messages.add(marker);
			}
		}
		if (messages != null) {
			for (int i=0; i<messages.size(); i++) {
				AppLogger.log(messages.get(i));
			}
			// The adapter is cleared before adding, so it holds exactly this list; the view then
			// scrolls to the bottom.
			chatAdapter.clearMsg();
			chatAdapter.addMsgs(messages);
			refreshView.scrollToBottom();
		}
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new MessageChatBackListener(this));
		refreshView.setOnRefreshListener(new MessageChatRefreshListener(this));
	}
	
	public void removeLoadingMarker(){
		// Acts only when the message getFirstMsg returns is a 501 marker; otherwise, or with an
		// empty adapter, nothing changes.
		MessageModel lastMessage = chatAdapter.getFirstMsg();
		if (lastMessage != null && lastMessage.getMsgType() == 501) {
			chatAdapter.delMsg(lastMessage);
		}
	}
	
	public void showNoMoreMarker(){
		// Inserts a 502 marker at position 0 unless the first message already is one, so repeated
		// calls add it once; an empty adapter gets none.
		MessageModel lastMessage = chatAdapter.getFirstMsg();
		if (lastMessage != null
				&& lastMessage.getMsgType() != 502) {
			MessageModel marker = NewChatManager.getPullToLoadNetworkHistoryMsgsTips(502, talkWithId, talkWithType, "已无更多数据");
			chatAdapter.addMsg(marker, 0);
		}
	}
	/**
	 * 加载聊天记录。
	 * @param callback 消息加载完后的回调函数。
	 */
	public void loadMessages(final NewRefreshScrollView.ResetScroller callback){
		// -1 is sent when the adapter is empty; otherwise the first message's send time anchors
		// the history request.
		long time = -1;
		MessageModel lastMessage = chatAdapter.getFirstMsg();
		if(lastMessage != null) time = lastMessage.getSendTime();
		messageService.loadNetworkHistoryMsgs(talkWithId, talkWithType, time, new MessageLoadResultHandler(this, callback));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		talkWithId = data.getStringExtra("talkWithId");
		talkWithName = data.getStringExtra("talkWithName");
		talkWithType = data.getIntExtra("talkWithType", 0);
		unreadCount = data.getIntExtra("unreadCount", 0);
		if(unreadCount > 0){
			// Started before messageService and the views exist; the thread receives only this
			// activity.
			loadEarlierHistory();
		}
		
		// The manager is built before the layout is set, and the conversation is marked read after
		// the receiver is registered.
		messageService = new NewChatManager(this.getActivity(), null, talkWithId, talkWithName, talkWithType);
		setContentView(R.layout.message_chat_activity);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.ACTION_NEW_MESSAGE);
		registerReceiver(receiver, intentFilter);
		
		messageService.setTargetTalkWithIdDataReaded();
	}
	
	private void loadEarlierHistory(){
		EarlierHistoryThread task = new EarlierHistoryThread(this);
		task.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause and set again on resume from the intent extra, so it names this
		// conversation only while the screen is in the foreground.
		ChatState.activeTalkWithId = null;
		// chatAdapter is created in initViews, so both lifecycle hooks check it for null first.
		if(chatAdapter != null){
			chatAdapter.onPause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		ChatState.activeTalkWithId = getIntent().getStringExtra("talkWithId");
		if(chatAdapter != null){
			chatAdapter.onResume();
		}
		
	}
}
