/*
 * Shows the message center list: recent chats from ChatMessageStore merged with service accounts.
 * loadData fetches the service list and merges it on a worker thread, then swaps the result into
 * contentList on the UI thread; the adapter reads contentList directly. The broadcast receiver
 * keeps the list current, moving a chat to the top when new message IDs arrive and zeroing its
 * unread count when it is read elsewhere. initViews sets up the adapter before loadData, because
 * the UI-thread step calls adapter.notifyDataSetChanged.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.model.ServiceNoModel;
import com.quaviro.sled.view.PushMessageCenterListItemView;
import com.prinono.app.R;
import com.prinono.app.SplitLineAdapter;
import com.prinono.app.HttpExecutor;
import com.prinono.app.AppConstants;
import com.prinono.app.ChatMessageStore;
import com.prinono.app.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PushMessageCenterActivity extends JMTBaseActivity {
	
	protected View backView;
	
	protected List<PushContentModel> contentList = new ArrayList<PushContentModel>();
	/**
	 * Filled and trimmed on the worker thread by fetchServiceList and mergeMessages; entries that
	 * match a chat are removed from it during the merge.
	 */
	protected List<ServiceNoModel> serviceList = new ArrayList<ServiceNoModel>();
	
	protected ListView listView;
	protected SplitLineAdapter adapter;
	
	private View loadingView;
	
	/**
	 * Turns each service account into a list entry with no chat content: account ID and name on
	 * both the from and talk-with sides, type 5, and the description as keyword.
	 */
	private List<PushContentModel> buildPushContents(List<ServiceNoModel> list) {
		List<PushContentModel> contentlist = new ArrayList<PushContentModel>();
		for (ServiceNoModel serviceNoModel : list) {
			PushContentModel message = new PushContentModel();
			
			message.setFromID(serviceNoModel.getAccountId());
			message.setFromName(serviceNoModel.getName());
			message.setFromType(5);
			
			message.setKeyword(serviceNoModel.getDescription());
			
			message.setTalkWithID(serviceNoModel.getAccountId());
			message.setTalkWithName(serviceNoModel.getName());
			message.setTalkWithType(5);
			contentlist.add(message);
		}
		return contentlist;
	}
	
	private void setupAdapter() {
		adapter = new SplitLineAdapter() {
			
			@Override
			public int getCount() {
				return contentList.size();
			}
			
			@Override
			public Object getItem(int position) {
				return contentList.get(position);
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView2(int position, View convertView, ViewGroup parent) {
				PushContentModel model = contentList.get(position);
				
				if(convertView == null){
					convertView = new PushMessageCenterListItemView(getActivity());
				}
				
				PushMessageCenterListItemView listItemView = (PushMessageCenterListItemView)convertView;
				
				listItemView.setModel(model);
				
				return convertView;
			}
		};
		listView.setAdapter(adapter);
	}
	
	private void loadData() {
		new Thread() {
			public void run() {
				refreshServiceNos();
				final List<PushContentModel> merged = mergeMessages();
				runOnUiThread(new Runnable() {
					public void run() {
						// contentList changes only on the UI thread, as in handleNewMessages.
						contentList.clear();
						contentList.addAll(merged);
						// An empty result skips the notify, but the loading view is hidden in both
						// cases.
						if(contentList.size() > 0) {
							adapter.notifyDataSetChanged();
						}
						loadingView.setVisibility(View.GONE);
					}
				});
			};
		}.start();
	}
	
	private void refreshServiceNos() {
		ServiceNoModel.getList();
		fetchServiceList();
	}
	
	/**
	 * Seeds serviceList from the stored accounts first, so the cached list survives a failed
	 * request. A successful reply wipes both the store and serviceList, then saves and adds each
	 * account from the JSON array in order. An exception after the clear, such as a bad element,
	 * leaves only the accounts already added.
	 */
	private void fetchServiceList() {
		List<ServiceNoModel> list = ServiceNoModel.getList();
		if(!list.isEmpty()){
			serviceList.clear();
			for (ServiceNoModel model : list) {
				serviceList.add(model);
			}
		}
		try {
			String res = ApiClient.requestDirect("/msgCenter/getServiceList", HttpExecutor.HttpMethod.GET, null, null);
			JSONArray array = new JSONArray(res);
			ServiceNoModel.clear();
			serviceList.clear();

			int length = array.length();
			for (int i = 0; i < length; i++) {
				ServiceNoModel model = new ServiceNoModel();
				model.loadFromJSONObject(array.getJSONObject(i));
				model.save();
				serviceList.add(model);
			}
			
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Example: chats with A and X and services A and B give A (renamed and described from service
	 * A), X, then an entry built for B. Each matched service is dropped from serviceList, so no
	 * account appears twice; with no chats, every service becomes an entry.
	 */
	private List<PushContentModel> mergeMessages() {
		List<PushContentModel> contentList1 = new ArrayList<PushContentModel>();
		List<PushContentModel> messages = ChatMessageStore.listRecentChats();
		List<ServiceNoModel> serviceNosToDel = new ArrayList<ServiceNoModel>();
		
		//有聊天记录时用服务号信息补全，并追加没有记录的服务号；否则只显示服务号
		if(messages.size() != 0){
			for (final PushContentModel message : messages) {
				message.updateForUI();
				for (ServiceNoModel serviceNo : serviceList) {
					final String name = serviceNo.getName();
					if(message.getTalkWithID().equals(serviceNo.getAccountId())){
						serviceNosToDel.add(serviceNo);
					
						message.setFromName(name);
						message.setTalkWithName(name);
						message.setKeyword(serviceNo.getDescription());
					}
				}
				
				contentList1.add(message);
				
			}
			// removeAll runs after the loop so serviceList is not modified while the inner loop
			// iterates over it.
			serviceList.removeAll(serviceNosToDel);
			
			List<PushContentModel> serviceContents = buildPushContents(serviceList);
			contentList1.addAll(serviceContents);
		}else{
			//当传递进来的messages为空是的情况处理
			List<PushContentModel> serviceContents1 = buildPushContents(serviceList);
			contentList1.addAll(serviceContents1);
		}
		return contentList1;
	}
	
	/**
	 * Registered in onCreate for both actions; a new-message broadcast with a null or empty
	 * msg_list is ignored.
	 */
	protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(AppConstants.receiveOneMsgAction.equals(action)){
				String[] msgIDs = intent.getStringArrayExtra("msg_list");
				if(msgIDs != null && msgIDs.length > 0){
					handleNewMessages(msgIDs);
				}
			}else if(AppConstants.readedOneMsgAction.equals(action)){
				String talkWithId = intent.getStringExtra("talkWithId");
				clearUnread(talkWithId);
			}
		}
	};
	
	/**
	 * Store lookups run off the UI thread; IDs that are null or not found are skipped. On the UI
	 * thread each found message replaces the first entry with the same talkWithID and goes to
	 * index 0, so for IDs of chats A then B the list starts B, A.
	 */
	protected void handleNewMessages(final String[] msgIDs) {
		new Thread(){
			public void run() {
				final List<PushContentModel> newList = new ArrayList<PushContentModel>();
				for (String msgID : msgIDs)	 {
					if(msgID == null) continue;
					PushContentModel message = ChatMessageStore.findMessage(msgID);
					if(message != null){
						message.updateForUI();
						newList.add(message);
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						int size = newList.size();
						for (int i = 0; i < size; i++) {
							final PushContentModel model = newList.get(i);
							int count = contentList.size();
							for (int j = 0; j < count; j++) {
								if(contentList.get(j).getTalkWithID().equals(model.getTalkWithID())){
									contentList.remove(j);
									break;
								}
							}
							
							contentList.add(0,model);
						}
						adapter.notifyDataSetChanged();
					}
				});
			};
		}.start();
	}
	
	/**
	 * Only the first entry for the chat is zeroed; the adapter is notified even when nothing
	 * matched.
	 */
	protected void clearUnread(String talkWithId) {
		for (PushContentModel message : contentList) {
			if(message.getTalkWithID().equals(talkWithId)){
				message.setUnreadCountForUI(0);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		loadingView = findViewById(R.id.loading);
		listView = (ListView)findViewById(R.id.list_view);
		setupAdapter();
		loadData();
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_message_center_activity);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.receiveOneMsgAction);
		filter.addAction(AppConstants.readedOneMsgAction);
		registerReceiver(messageReceiver, filter);
		
		//发送清除通知的有序广播
		BingoApplication.getInstance().sendOrderedBroadcast(new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION") ,null);
	}
}
