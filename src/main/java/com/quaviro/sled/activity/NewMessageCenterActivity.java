/*
 * Shows a conversation list that merges stored conversations with service accounts. initViews
 * binds NewMessageCenterAdapter and starts ServiceNoLoadThread. The static refreshServiceNos and
 * rebuildMessageList let other classes run the service-account fetch and then the merge that fills
 * messages. New-message and read broadcasts reach NewMessageCenterReceiver, while syncMessages and
 * markRead update single conversations. serviceNos and messages are created in the constructor, so
 * they exist before any view code runs.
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
import com.quaviro.sled.model.ServiceNoModel;
import com.prinono.jmt.BroadcastActions;
import com.prinono.jmt.HttpApi;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.prinono.jmt.MessageListAdapter;
import com.prinono.jmt.NewMessageCenterAdapter;
import com.prinono.jmt.NewMessageCenterBackListener;
import com.prinono.jmt.NewMessageCenterReceiver;
import com.prinono.jmt.NewMessageCenterSyncThread;
import com.prinono.jmt.R;
import com.prinono.jmt.ServiceNoLoadThread;
import com.prinono.jmt.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NewMessageCenterActivity extends JMTBaseActivity {
	protected View backView;
	protected ListView listView;
	public List<MessageModel> messages;
	public MessageListAdapter adapter;
	protected List<ServiceNoModel> serviceNos;
	private View loadingView;
	protected boolean needsRefresh = true;
	
	protected BroadcastReceiver receiver = new NewMessageCenterReceiver(this);
	public NewMessageCenterActivity() {
		serviceNos = new ArrayList<ServiceNoModel>();
		messages = new ArrayList<MessageModel>();
	}
	
	/**
	 * Each service account becomes a conversation entry with talkWithType 5, using its account id,
	 * name and description as the id, name and keyword; the input order is kept.
	 */
	private List<MessageModel> toMessages(List<ServiceNoModel> serviceNos) {
		List<MessageModel> messages = new ArrayList<MessageModel>();
		for (ServiceNoModel serviceNo : serviceNos) {
			MessageModel message = new MessageModel();
			message.setTalkWithId(serviceNo.getAccountId());
			message.setTalkWithName(serviceNo.getName());
			message.setTalkWithType(5);
			message.setKeyword(serviceNo.getDescription());
			messages.add(message);
		}
		return messages;
	}
	
	public static void refreshServiceNos(NewMessageCenterActivity activity) {
		activity.loadServiceNos();
	}
	
	public static void rebuildMessageList(NewMessageCenterActivity activity) {
		activity.buildMessageList();
	}
	
	public static View getLoadingView(NewMessageCenterActivity activity) {
		return activity.loadingView;
	}
	
	private void initAdapter(){
		adapter = new NewMessageCenterAdapter(this);
		listView.setAdapter(adapter);
	}
	private void startServiceFetch(){
		ServiceNoLoadThread task = new ServiceNoLoadThread(this);
		task.start();
	}
	
	private void loadServiceNos(){
		ServiceNoModel.getList();
		fetchServiceNosFromServer();
		
	}
	/**
	 * Sends a GET for the service list and parses it as a JSON array. The stored ServiceNoModel
	 * rows and serviceNos are cleared only after parsing succeeds, then each entry is saved and
	 * added. On any failure the error is printed; before the clears both lists stay as they were,
	 * and during the loop they hold the entries saved so far.
	 */
	private void fetchServiceNosFromServer() {
		try {
			String url = "/msgCenter/getServiceList";
			String data = HttpApi.request(url, HttpMethod.GET, null, null);
			JSONArray array = new JSONArray(data);
			ServiceNoModel.clear();
			serviceNos.clear();
			for(int i = 0,len = array.length() ; i < len ; i++) {
				ServiceNoModel model = new ServiceNoModel();
				model.loadFromJSONObject(array.getJSONObject(i));
				model.save();
				serviceNos.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stored conversations are refreshed for display, and service accounts that already have one
	 * are removed from serviceNos so they appear once. Example: conversations A and B with
	 * accounts B and C give A, B, then C; serviceNos keeps only C until the next fetch.
	 */
	private void buildMessageList(){
		List<MessageModel> dbMessages = StringUtils.getConversations();
		List<ServiceNoModel> comMess = new ArrayList<ServiceNoModel>();
		messages.clear();
		if(dbMessages.size() != 0){
			for(MessageModel model : dbMessages){
				model.updateForUI();
				for(ServiceNoModel serviceNo : serviceNos){
					if(model.getTalkWithId().equals(serviceNo.getAccountId())){
						comMess.add(serviceNo);
					}
				}
			}
			serviceNos.removeAll(comMess);
			dbMessages.addAll(toMessages(serviceNos));
			messages.addAll(dbMessages);
		}else{
			messages.addAll(toMessages(serviceNos));
		}
		
	}
	
	public void syncMessages(String[] talkWithIds){
		NewMessageCenterSyncThread task = new NewMessageCenterSyncThread(this, talkWithIds);
		task.start();
	}
	/**
	 * Same matching as elsewhere: only the first conversation with this id has its shown unread
	 * count zeroed, then the list redraws.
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
		loadingView = findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.list_view);
		initAdapter();
		startServiceFetch();
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new NewMessageCenterBackListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_message_center_activity);
		
		// The receiver built at field initialisation is registered for both actions, then an
		// ordered sync broadcast is sent.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.ACTION_NEW_MESSAGE);
		intentFilter.addAction(BroadcastActions.ACTION_MESSAGE_READ);
		registerReceiver(receiver, intentFilter);
		BingoApplication.getInstance().sendOrderedBroadcast(new Intent(BroadcastActions.ACTION_SYNC_MESSAGES), null);
	}
	
}
