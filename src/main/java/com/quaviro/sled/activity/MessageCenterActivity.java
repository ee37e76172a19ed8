/*
 * Lists conversations in a ListView backed by the public messages list and MessageCenterAdapter.
 * initMessageList starts MessageCenterLoadThread to fill the list, and syncMessages runs
 * MessageCenterSyncThread for the given conversation ids. A MessageCenterReceiver registered in
 * onCreate handles new-message and message-read broadcasts. onCreate also sends an ordered
 * ACTION_SYNC_MESSAGES broadcast through the application instance.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.BroadcastActions;
import com.prinono.jmt.MessageCenterAdapter;
import com.prinono.jmt.MessageCenterBackListener;
import com.prinono.jmt.MessageCenterLoadThread;
import com.prinono.jmt.MessageCenterReceiver;
import com.prinono.jmt.MessageCenterSyncThread;
import com.prinono.jmt.MessageListAdapter;
import com.prinono.jmt.R;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends JMTBaseActivity {
	protected View backView;
	protected ListView listView;
	public List<MessageModel> messages;
	public MessageListAdapter adapter;
	
	protected BroadcastReceiver receiver = new MessageCenterReceiver(this);
	
	/**
	 * The list and adapter are created and bound before the load thread starts, so the thread does
	 * not see null fields.
	 */
	protected void initMessageList(){
		messages = new ArrayList<MessageModel>();
		adapter = new MessageCenterAdapter(this);
		
		listView.setAdapter(adapter);
		
		MessageCenterLoadThread task = new MessageCenterLoadThread(this);
		task.start();
	}
	
	public void syncMessages(String[] talkWithIds){
		MessageCenterSyncThread task = new MessageCenterSyncThread(this, talkWithIds);
		task.start();
	}
	/**
	 * Zeroes the displayed unread count of the first conversation whose talkWithId matches, then
	 * redraws; when nothing matches, only the redraw happens.
	 */
	public void markRead(String talkWithId){
		for (MessageModel messageModel : messages) {
			if(messageModel.getTalkWithId().equals(talkWithId)){
				messageModel.setUnreadCountForUI(0);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		listView = (ListView) findViewById(R.id.list_view);
		initMessageList();
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new MessageCenterBackListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_activity);
		
		// The receiver was built at field initialisation with this activity and is registered here
		// for both actions.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.ACTION_NEW_MESSAGE);
		intentFilter.addAction(BroadcastActions.ACTION_MESSAGE_READ);
		registerReceiver(receiver, intentFilter);
		
		BingoApplication.getInstance().sendOrderedBroadcast(new Intent(BroadcastActions.ACTION_SYNC_MESSAGES), null);
	}
	
}
