/*
 * Shows one conversation, identified by the talkWithId, talkWithName and talkWithType extras,
 * through PushChatViewList. onCreate reads those extras, reports unread messages as read in the
 * background, and creates messageLoader; all must be set before initViews, which uses them to fill
 * the adapter from the local store. Pulling the scroll view loads older messages, local first and
 * then remote via loadMoreMessages, and the receiver adds incoming messages for this conversation
 * and removes deleted ones. Entries of type 501 and 502 carry the pull hint and the no-more-data
 * tip.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.ui.NewRefreshScrollView;
import com.prinono.app.R;
import com.prinono.app.HttpExecutor;
import com.prinono.app.RequestParam;
import com.prinono.app.AppConstants;
import com.prinono.app.PushChatViewList;
import com.prinono.app.ChatMessageStore;
import com.prinono.app.ApiClient;
import com.prinono.app.CityPreference;
import com.prinono.app.ChatMessageHelper;

import java.util.ArrayList;
import java.util.List;

public class PushMessageChatActivity extends JMTBaseActivity {
	
	protected View backView;
	
	protected TextView titleView;
	
	protected NewRefreshScrollView refreshScrollView;
	
	private int unreadCount;
	
	protected PushChatViewList chatAdapter;
	protected ChatMessageHelper messageLoader;
	
	protected String talkWithId;
	protected int talkWithType;
	protected String talkWithName;
	
	/**标记当前所有未读信息为已读*/
	private void markMessagesRead() {
		// Posts the account, location, device ID and device type 1 to msgCenter/readMsgsForNo;
		// failures are only printed.
		new Thread(){
			public void run() {
				try {
					List<RequestParam> params = new ArrayList<RequestParam>();
					params.add(new RequestParam("accountId", talkWithId));
					params.add(new RequestParam("latitude", CityPreference.getLatitudeText()));
					params.add(new RequestParam("longitude", CityPreference.getLongitudeText()));
					params.add(new RequestParam("deviceId", JMTApplication.getTelephonyManager().getDeviceId()));
					params.add(new RequestParam("deviceType", "1"));
					ApiClient.requestSync(true,"msgCenter/readMsgsForNo", HttpExecutor.HttpMethod.FORM, params, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**加载更多聊天记录*/
	protected void loadMoreMessages(final NewRefreshScrollView.ResetScroller resetScroller) {
		
		// The first shown entry's send time is the paging cursor; with no entries, -1 is passed
		// instead.
		PushContentModel firstModel = chatAdapter.getFirstModel();
		long time = firstModel != null? firstModel.getSendTime() : -1;
		messageLoader.loadHistoryMessages(talkWithId, talkWithType, time, new ChatMessageHelper.MessageLoadCallback() {
			@Override
			public void onMessagesLoaded(List<PushContentModel> messages, int senderType) {
				// A callback with senderType 2 appends the messages; any other value adds the
				// no-more-data tip, resets the scroller to 0 and marks through setMoreData(false)
				// that there is no more data.
				if(senderType == 2){
					chatAdapter.appendModelsWithScroll(messages, resetScroller);
				}else{
					showNoMoreData();
					resetScroller.resetScroll(0);
					refreshScrollView.setMoreData(false);
				}
			}
		});
	}
	
	protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(AppConstants.receiveOneMsgAction.equals(action)){
				String[] ids = intent.getStringArrayExtra("msg_list");
                if(ids!=null){
                	Log.i("ids", ""+ids);
                    if(ids.length>0){
                        List<PushContentModel> list = new ArrayList<PushContentModel>();
                        for(String id:ids){
                            PushContentModel message = ChatMessageStore.findMessage(id);
                            // IDs that are not found or belong to other chats are dropped, and
                            // nothing changes when none remain.
                            if(message != null && message.getTalkWithID().equals(talkWithId)){
                            	list.add(message);
                            }
                        }
                        if(list.size() > 0) {
                            messageLoader.clearMessages();
                            chatAdapter.addModels(list);
                        }
                    }
                }
			}else if(AppConstants.deleteOneMsgAction.equals(action)){
				PushContentModel message = intent.getParcelableExtra("message.PushContentModel");
				// The removal needs a parceled message with a msgID; broadcasts without one are
				// ignored.
				if(message != null && message.getMsgID() != null){
					chatAdapter.removeModel(message);
				}
			}
		}
	};
	
	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		titleView = (TextView)findViewById(R.id.head_bar_title_view);
		refreshScrollView = (NewRefreshScrollView)findViewById(R.id.chat_refreshview);
		
		titleView.setText(talkWithName);
		
		chatAdapter = new PushChatViewList(getActivity(),messageLoader,refreshScrollView);
		chatAdapter.setListener(new PushChatViewList.ChangeListener() {
			@Override
			public void onChanged() {
				
			}
		});
		
		// A null result is treated as empty. With no local messages only the 501 pull hint is
		// shown, and nothing when building it returns null; otherwise the stored messages replace
		// the adapter contents and the view scrolls to the bottom.
		List<PushContentModel> messages = ChatMessageStore.listLatestMessages(talkWithId);
		if(messages == null){
			messages = new ArrayList<PushContentModel>();
		}
		//没有本地记录时构造"下拉获取漫游历史记录"提示
		if(messages.size() == 0){
			PushContentModel model = ChatMessageHelper.buildPullLoadModel(501, talkWithId, talkWithType, "下拉获取漫游历史记录");
			if(model != null){
				messages.add(model);
				chatAdapter.addModels(messages);
			}
		}else{
			chatAdapter.clearModels();
			chatAdapter.addModels(messages);
			refreshScrollView.scrollToBottom();
		}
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
		refreshScrollView.setOnRefreshListener(new NewRefreshScrollView.RefreshListener() {		
			@Override
			public int onRefresh(final NewRefreshScrollView.ResetScroller resetScroller) {
				// firstModel is read before the hint is removed, so when the 501 hint is first its
				// send time becomes the cursor. Local history older than that time is tried first;
				// remote history through loadMoreMessages follows when the local load reports
				// another senderType or an empty list, or when there is no first model.
				PushContentModel firstModel = chatAdapter.getFirstModel();
				removeLoadingItem();
				if(firstModel != null){
					long time = firstModel.getSendTime();
					
					messageLoader.loadLocalMessages(talkWithId, time, new ChatMessageHelper.MessageLoadCallback() {
						@Override
						public void onMessagesLoaded(List<PushContentModel> messages, int senderType) {
							if(senderType == 2){
								if(messages != null && messages.size() == 0){
									loadMoreMessages(resetScroller);
								}else{
									chatAdapter.appendModelsWithScroll(messages, resetScroller);
								}
							}else {
								loadMoreMessages(resetScroller);
							}
						}
					});
				}else{
					loadMoreMessages(resetScroller);
				}
				
				return 0;
			} 
		});
	}
	/**
	* 移除系统消息"下拉获取漫游历史记录"
	*/
	public void removeLoadingItem() {
		// Only a 501 entry at the top is removed; other first entries are left in place.
		PushContentModel message = chatAdapter.getFirstModel();
		if(message != null && message.getMsgType() == 501){
			chatAdapter.removeModel(message);
		}
	}
	//已无更多数据
	protected void showNoMoreData() {
		PushContentModel message = chatAdapter.getFirstModel();
		// Skipping when the top entry is already 502 keeps repeated empty loads from stacking
		// tips; with an empty adapter no tip is added.
		if(message != null && message.getMsgType() != 502){
			PushContentModel tipMessage = ChatMessageHelper.buildPullLoadModel(502, talkWithId, talkWithType, "已无更多数据");
			chatAdapter.insertModel(tipMessage, 0);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		talkWithId = intent.getStringExtra("talkWithId");
		talkWithName = intent.getStringExtra("talkWithName");
		talkWithType = intent.getIntExtra("talkWithType",0);
		unreadCount = intent.getIntExtra("unreadCount",0);
		
		if(unreadCount>0){
			markMessagesRead();
		}
		
		messageLoader = new ChatMessageHelper(getActivity(),null,talkWithId,talkWithName,talkWithType);
		
		setContentView(R.layout.message_chat_activity);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.receiveOneMsgAction);
		filter.addAction(AppConstants.deleteOneMsgAction);
		registerReceiver(messageReceiver, filter);
		
		if (talkWithId != null) {
			messageLoader.clearMessages();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// chatAdapter is null until initViews has run, so the pause and resume forwards check it.
		if(chatAdapter != null)
			chatAdapter.onActivityPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(chatAdapter != null)
			chatAdapter.onActivityResume();
	}
}
