/*
 * Keeps a list of chat messages and a matching list of chat views in step with the items of a
 * scroll view, building one view per message by switching on its type. History pages are put at
 * the top through loadMsgs, and new messages go at the bottom through addMsg and addMsgs. The
 * batch methods build views on a background thread and then pass the list changes to the UI
 * thread. Inserts and removals touch both lists and the scroll view at the same index. Before a
 * message is shown, its time flag is set by comparing send times one minute apart, and two
 * semaphores order the batch work, with refreshMsg taking both.
 */
package com.quaviro.sled.adapter;

import android.app.Activity;
import android.view.View;

import com.quaviro.sled.dao.MessageOperateApi;
import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.msgctr.NewChatManager;
import com.quaviro.sled.msgctr.chatview.ChatAppAutoAnswerView;
import com.quaviro.sled.msgctr.chatview.ChatAppFormatView;
import com.quaviro.sled.msgctr.chatview.ChatAppHtmlView;
import com.quaviro.sled.msgctr.chatview.ChatAppLinearView;
import com.quaviro.sled.msgctr.chatview.ChatAppRichTxtView;
import com.quaviro.sled.msgctr.chatview.ChatAppTxtView;
import com.quaviro.sled.msgctr.chatview.ChatBaseView;
import com.quaviro.sled.msgctr.chatview.ChatControlView;
import com.quaviro.sled.msgctr.chatview.ChatOtherCommon1View;
import com.quaviro.sled.msgctr.chatview.ChatSelfCommon1View;
import com.quaviro.sled.msgctr.chatview.ChatSelfIvrInputView;
import com.quaviro.sled.msgctr.chatview.ChatTipsView;
import com.quaviro.sled.ui.NewRefreshScrollView;
import com.quaviro.util.LogPrint;
import com.prinono.app.Callbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class NewChatMsgAdapter {

	/**
	 * Listener called after views are added by addMsg, addMsgs or loadMsgs; refreshMsg and delMsg
	 * do not call it.
	 */
	public interface OnNotifyDataSetChanged{
		public void notifyDataSetChange();
	}

	private OnNotifyDataSetChanged notify;
	private Activity activity;
	private NewChatManager chatMgr;
	
	/**
	 * Parallel lists: viewList entry i displays msgList entry i and sits at index i among the
	 * scroll view's items, so all three must change together.
	 */
	private ArrayList<MessageModel> msgList;
	private ArrayList<ChatBaseView> viewList;
	
	private NewRefreshScrollView scrollView;
	
	/**
	 * Set on the loader thread; a loadMsgs call that finds it set returns without loading, and it
	 * is cleared once the UI work has been queued, not after that work runs.
	 */
	private boolean isLoadingMsg = false;
	
	/**
	 * Held by each addMsgs background pass and released when that pass ends, after its UI runnable
	 * has been posted.
	 */
	private Semaphore addMsgLock ;
	private Semaphore loadMsgLock ;
	
	public NewChatMsgAdapter(Activity activity, NewChatManager chatMgr, NewRefreshScrollView scrollView) {
		this.activity = activity;
		this.chatMgr = chatMgr;
		this.scrollView = scrollView;
		this.msgList = new ArrayList<MessageModel>();
		this.viewList = new ArrayList<ChatBaseView>();
		addMsgLock = new Semaphore(1);
		loadMsgLock = new Semaphore(1);
	}
	
	public OnNotifyDataSetChanged getNotify() {
		return notify;
	}


	public void setNotify(OnNotifyDataSetChanged notify) {
		this.notify = notify;
	}

	
	/**
	 * Returns the message at index 0, which loadMsgs keeps as the top of the list, or null when
	 * nothing is shown.
	 */
	public MessageModel getFirstMsg(){
		if(msgList==null||msgList.size()==0) return null;
		return msgList.get(0);
	}
	
	public void onResume(){
		// Iterates a copy so that an onShown callback which changes viewList cannot disturb the
		// loop.
		ArrayList<ChatBaseView> cloneList = (ArrayList<ChatBaseView>) viewList.clone();
		for (ChatBaseView chatBaseView : cloneList) {
			chatBaseView.onShown();
		}
	}
	
	public void onPause(){
		ArrayList<ChatBaseView> cloneList = (ArrayList<ChatBaseView>) viewList.clone();
		for (ChatBaseView chatBaseView : cloneList) {
			chatBaseView.onHidden();
		}
	}
	
	public void clearMsg(){
		msgList.clear();
		viewList.clear();
		scrollView.clearItems();
	}
	
	/**
	 * Puts a page of history above the current messages, with the page in display order; the
	 * callback receives the number of views added so the scroll position can be restored.
	 */
	public void loadMsgs(final List<MessageModel> list, final NewRefreshScrollView.ResetScroller callback){
		new Thread(new Runnable() {
			public void run() {
				if(isLoadingMsg) return ;
				isLoadingMsg = true;
				try {
					loadMsgLock.acquire();
					
					// Mode 1 sets the page's time flags and may also change the flag of the
					// current first message, so it runs before any setData call reads the flags.
					checkNeedShowTime(list, 1);
					final ArrayList<ChatBaseView> newViewList = new ArrayList<ChatBaseView>();
					for (int i = 0; i < list.size(); i++) {
						MessageModel msg = list.get(i);
						ChatBaseView chatBaseView = getView(msg);
						if(chatBaseView != null){
							chatBaseView.setData(msg);
							newViewList.add(chatBaseView);
						}else{
							list.remove(i);
						}
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// The current top view refreshes its time display here because
							// checkNeedShowTime may just have changed its flag.
							if(viewList.size()>0)viewList.get(0).updateTime();
							
							// Both lists are prepended at index 0 so entry i of each still refers
							// to the same message.
							viewList.addAll(0, newViewList);
							msgList.addAll(0, list);

							scrollView.markResetNeeded();
							for (int i = 0; i < newViewList.size(); i++) {
								ChatBaseView chatBaseView = newViewList.get(i);
								
								// Inserting at i keeps the page in order above the existing items:
								// page item 0 at the top, item 1 below it, and so on.
								scrollView.addItemAt(chatBaseView, i);
								chatBaseView.onReady();
							}
							callback.resetScroll(newViewList.size());
							if(notify != null) notify.notifyDataSetChange();
						}
					});

					isLoadingMsg = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}finally{
					loadMsgLock.release();
				}
			}
		}).start(); 
	}
	
	/**
	 * Does nothing if an equal message is already shown. Note that mode 0 compares send time with
	 * the last message in the list, whatever index is given.
	 */
	public void addMsg(MessageModel msg, int index){
		if(msg != null){
			for (int i = msgList.size() - 1; i >= 0; i--) {
				MessageModel m = msgList.get(i);
				if(m.equals(msg))return;
			}
			ChatBaseView chatBaseView = getView(msg);
			if (chatBaseView != null) {
				checkNeedShowTime(msg, 0);
				chatBaseView.setData(msg);
				viewList.add(index, chatBaseView);
				msgList.add(index, msg);
				scrollView.addItemAt(chatBaseView, index);
				chatBaseView.onReady();
				if(notify != null) notify.notifyDataSetChange();
			}
			
		}
	}
	
	/**
	 * Same as the indexed overload, but the message is added at the bottom of both lists and the
	 * scroll view.
	 */
	public void addMsg(MessageModel msg){
		if(msg != null){
			for (int i = msgList.size() - 1; i >= 0; i--) {
				MessageModel m = msgList.get(i);
				if(m.equals(msg))return;
			}
			ChatBaseView chatBaseView = getView(msg);
			if (chatBaseView != null) {
				checkNeedShowTime(msg, 0);
				chatBaseView.setData(msg);
				viewList.add(chatBaseView);
				msgList.add(msg);
				scrollView.addItem(chatBaseView);
				chatBaseView.onReady();
				if(notify != null) notify.notifyDataSetChange();
			}
		}
	}

	
	public void addMsgs(List<MessageModel> list){
		addMsgs(list, null);
	}
	
	
	/**
	 * Builds views off the UI thread, then adds them on it. When no new view remains, it returns
	 * early and completeListener is not called.
	 */
	public void addMsgs(final List<MessageModel> list,final Callbacks.Action completeListener){
		new Thread(new Runnable() {
			public void run() {

				try {
					addMsgLock.acquire();
					// Flags are set before duplicates are removed, so a duplicate still moves the
					// send-time chain forward.
					checkNeedShowTime(list, 0);
					final ArrayList<ChatBaseView> newViewList = new ArrayList<ChatBaseView>();
					for (int i = 0; i < list.size(); i++) {
						for (int j = msgList.size() - 1; j >= 0; j--) { // 这层循环屏蔽重复消息
							if (msgList.get(j).equals(list.get(i))) {
								// Decrementing i makes the next pass check the element that
								// shifted into slot i.
								list.remove(i--);
								break;
							}
						}

					}
					for (int i = 0; i < list.size(); i++) {
						MessageModel msg = list.get(i);
						ChatBaseView chatBaseView = getView(msg);
						LogPrint.debug("content: " + msg.getContent());
						if (chatBaseView != null) {
							chatBaseView.setData(msg);
							newViewList.add(chatBaseView);
						} else {
							// getView returns a view for every non-null message, so only null
							// entries reach this branch; i-- again rechecks the shifted slot.
							list.remove(i--);
						}
					}
					if (newViewList.size() == 0) {// 如果没有新消息，则直接返回
						return;
					}

					// Ends true only if at least one new view is visible and every remaining
					// message has isRead 0. For example, one read message among three gives false,
					// and so does a batch whose views are all hidden.
					boolean isRealNewMsg = false;//实际新消息
					for (ChatBaseView chatBaseView : newViewList) {
						if(chatBaseView.getVisibility() != View.GONE){					
							isRealNewMsg = true;
							break;
						}
					}
					for (MessageModel msg : list) {
						if(isRealNewMsg == true && msg.getIsRead() == 0){				
							isRealNewMsg = true;
						}else{
							isRealNewMsg = false;
							break;
						}
					}
					final boolean finalIsRealNewMsg = isRealNewMsg;
					
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// Another call may have shown some of these since the scan above.
							for (int i = list.size() - 1; i >= 0; i--) {
								if (msgList.contains(list.get(i))) {
									list.remove(i);
									newViewList.remove(i);
								}
							}
							viewList.addAll(newViewList);
							msgList.addAll(list);
							scrollView.isNearBottom();
							boolean needShowTip ;
							// hasSpaceBelow is read before the new items are added, so the tip
							// depends on the scroll position the user had.
							if(finalIsRealNewMsg == true && scrollView.hasSpaceBelow() == true){
								needShowTip = true;
							}else{
								needShowTip = false;
							}
							for (int i = 0; i < newViewList.size(); i++) {
								ChatBaseView chatBaseView = newViewList.get(i);
								scrollView.addItem(chatBaseView);
								chatBaseView.onReady();
								// The listener fires once for each added view, not once per batch.
								if (notify != null)
									notify.notifyDataSetChange();
							}
							if(needShowTip == true){
								scrollView.showNewMsgTip();
							}
							if(completeListener != null){
								completeListener.invoke();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					addMsgLock.release();
				}
			}
		}).start();
		
	}
	
	/**
	 * On the UI thread, waits for both semaphores, then reloads each message with this id and
	 * replaces it in place. If the reload returns null, the message is removed and not put back.
	 * setData runs after the new view is already in the scroll view.
	 */
	public void refreshMsg(final String msgId){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					addMsgLock.acquire();
					loadMsgLock.acquire();
					for (int i = 0; i < msgList.size(); i++) {
						MessageModel msgModel = msgList.get(i);
						if(msgModel.getMsgId().equals(msgId)){
							scrollView.removeItemAt(i);
							viewList.remove(i);
							msgList.remove(i);
							MessageModel newMsgModel = MessageOperateApi.getMessageByMsgId(msgId);
							if(newMsgModel != null){
								ChatBaseView newView = getView(newMsgModel);
								scrollView.addItemAt(newView , i);
								viewList.add(i , newView);
								msgList.add(i , newMsgModel);
								newView.setData(newMsgModel);
							}
							
						}
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					addMsgLock.release();
					loadMsgLock.release();
				}
				
			}
		});
	}
	
	/**
	 * Removes only the last equal match, keeping both lists and the scroll items aligned.
	 */
	public void delMsg(MessageModel msg){
		for (int i = msgList.size()-1; i >= 0; i--) {
			MessageModel m = msgList.get(i);
			if(!m.equals(msg))continue;
			scrollView.removeItemAt(i);
			viewList.remove(i);
			msgList.remove(i);
			if(i == 0){//如果删除第一个消息的话，前面的时间显示将不准确，需重新取下一条消息判断时间显示
				if(viewList.size()>0){
				ChatBaseView chatBaseView = viewList.get(0);
				msgList.get(0).setNeedShowTime(true);
				chatBaseView.updateTime();
			}
			}
			break;
		}
	}
	
	/**
	 * Chooses the view class by direction and msgType, and for type 99 by appMsgType. Received
	 * messages accept subtype 6 but sent ones do not. Any unmatched case falls back to a hidden
	 * ChatControlView, so only a null message returns null. For example, a received type 99 with
	 * appMsgType 4 gets a hidden control view.
	 */
	public ChatBaseView getView(MessageModel msg){
		ChatBaseView convertView = null;
		if(!checkMsgInvalid(msg))return null;
		if(msg.getIsReceived() == 1){//接收到的消息
			switch (msg.getMsgType()) {
			case 0:
				boolean keepMsg = true;
				convertView = new ChatControlView(activity, chatMgr, msg);
				if(!keepMsg)convertView.setVisibility(View.GONE);
				break;
			case 99:
				switch (msg.getAppMsgType()) {
				case 0:
					convertView = new ChatAppTxtView(activity, chatMgr, msg);
					break;
				case 1:
					convertView = new ChatAppHtmlView(activity, chatMgr, msg);
					break;
				case 2:
					convertView = new ChatAppFormatView(activity, chatMgr, msg);
					break;
				case 3:
					convertView = new ChatAppLinearView(activity, chatMgr, msg);
					break;
				case 5:
					convertView = new ChatAppRichTxtView(activity, chatMgr, msg);
					break;
				case 6:
					convertView = new ChatAppAutoAnswerView(activity, chatMgr, msg);
					break;
				default:
					break;
				}
				break;
			case 11:
				convertView = new ChatOtherCommon1View(activity, chatMgr, msg);
				break;
			}
		}else{
			switch (msg.getMsgType()) {
			case 0:
				convertView = new ChatControlView(activity, chatMgr, msg);
				break;
			case 99:
				switch (msg.getAppMsgType()) {
				case 0:
					convertView = new ChatAppTxtView(activity, chatMgr, msg);
					break;
				case 1:
					convertView = new ChatAppHtmlView(activity, chatMgr, msg);
					break;
				case 2:
					convertView = new ChatAppFormatView(activity, chatMgr, msg);
					break;
				case 3:
					convertView = new ChatAppLinearView(activity, chatMgr, msg);
					break;
				case 5:
					convertView = new ChatAppRichTxtView(activity, chatMgr, msg);
					break;

				default:
					break;
				}
				break;
			case 11:
				convertView = new ChatSelfCommon1View(activity, chatMgr, msg);
				break;
			case 13:
				convertView = new ChatSelfIvrInputView(activity, chatMgr, msg);
				break;
			case 501:
			case 502: // 特殊提示消息
				convertView = new ChatTipsView(activity, chatMgr, msg);
				break;
			default:
				break;
			}
		}

		if (convertView == null) {
			convertView = new ChatControlView(activity, chatMgr, msg);
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Returns false only for null; every non-null message passes.
	 */
	private boolean checkMsgInvalid(MessageModel msg){
		if(msg == null)return false;
		
		return true;
	}
	
	/**
	 * Wraps one message in a list so it uses the same rules as a batch.
	 */
	private void checkNeedShowTime(MessageModel msg, int msgAddOrLoad){
		if(msg == null) return;
		List<MessageModel> list = new ArrayList<MessageModel>();
		list.add(msg);
		checkNeedShowTime(list, msgAddOrLoad);
	}
	
	/**
	 * 在新消息到来或者历史消息拉取时判断是否需要显示时间
	 * @param list   新消息列表 || 历史消息列表
	 * @param msgAddOrLoad  0表示新加消息，1表示加载历史消息
	 */
	private void checkNeedShowTime(List<MessageModel> list , int msgAddOrLoad){
		// In mode 0 with an empty msgList, the previous time is 0, so a message with a send time
		// above 60000 ms gets its time shown. In mode 1, the first page item's flag is left
		// untouched.
		if(list == null || list.size() <= 0) return;
		switch (msgAddOrLoad) {
		case 0://新加消息加入  
			
			long lastMsgSendTime = 0;
			if(msgList != null && msgList.size()>0){
				lastMsgSendTime = msgList.get(msgList.size()-1).getSendTime();
			}
			
			for (int i = 0; i < list.size(); i++) {
				MessageModel msg = list.get(i);

				// 上下消息间隔大于一分钟显示时间，自动回复消息保留原有设置
				if (msg.getSendTime() - lastMsgSendTime > 1000 * 60) {
					msg.setNeedShowTime(true);
				} else if (msg.getTalkWithType()!= 5) {
					msg.setNeedShowTime(false);
				}
				
				lastMsgSendTime = msg.getSendTime();
			}
			break;
		
		case 1://加入历史消息，此时应该判断上一条消息的时间是否大于一分钟，如果大于则应该在上一条消息上显示时间显示
			lastMsgSendTime = list.get(0).getSendTime();
			for (int i = 1; i < list.size(); i++) {
				MessageModel msg = list.get(i);
				
				// 上下消息间隔大于一分钟显示时间，自动回复消息保留原有设置
				if (msg.getSendTime() - lastMsgSendTime > 1000 * 60) {
					msg.setNeedShowTime(true);
				} else if (msg.getTalkWithType()!= 5) {
					msg.setNeedShowTime(false);
				}
				
				lastMsgSendTime = msg.getSendTime();
			}
			// This flag is set either way, with no type 5 exception. For example, a page at 0 s,
			// 30 s and 120 s before a first message at 150 s gives false, true, false.
			if(msgList.size()>0){//如果加载前本来就有消息，则应该判断最后一条历史消息与头一条原始消息的时间间隔
				if(msgList.get(0).getSendTime()-lastMsgSendTime>1000*60){
					msgList.get(0).setNeedShowTime(true);
				}else{
					msgList.get(0).setNeedShowTime(false);
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Updates the last equal message. A negative progress sets status 6 or 7 by direction, 0 to 99
	 * sets 4 or 5, and exactly 100 sets 3. Values above 100 leave the status as it was. The view
	 * update is then posted again through chatMgr.
	 */
	public void updateFileProgress(final MessageModel newMsg, final int progress,final boolean isDownload){
		LogPrint.debug("prog: " + progress + "; isDownload: " + isDownload);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(newMsg != null){
					for (int i = msgList.size()-1; i >= 0; i--) {
						final MessageModel msg = msgList.get(i);
						LogPrint.debug("update file progress");
						if(msg.equals(newMsg)){
							LogPrint.debug("update file progress " + msg.getMsgId());
							msg.setLoadProg(progress);
							if(progress<0){
								if(isDownload){
									msg.setFileStatus(6);
								}else{
									msg.setFileStatus(7);
								}
							}else if(progress<100){
								if(isDownload){
									msg.setFileStatus(4);
								}else{
									msg.setFileStatus(5);
								}
							}else if(progress==100){
								msg.setFileStatus(3);
							}
							final ChatBaseView view = viewList.get(i);
							
							chatMgr.runOnUiThread(new Runnable() {
								public void run() {
									view.updateFileProgress(newMsg, progress,isDownload);
								}
							});
							break;
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * Ignores a null or blank id. Every matching message scanned from the end gets the new send
	 * time, but status is applied only to a sent message (isReceived 0), and the scan stops at the
	 * first one.
	 */
	public void updateSendStatus(final String msgId, final int status, final long sendTime){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(msgId == null||msgId.trim().equals("")) return;
				LogPrint.debug("response id: " + msgId);
				for (int i = msgList.size()-1; i >= 0; i--) {
					MessageModel msg = msgList.get(i);
					if(msg.getMsgId().equals(msgId)){
						msg.setSendTime(sendTime);
						if(msg.getIsReceived() == 0){
							msg.setSendStatus(status);
							final ChatBaseView view = viewList.get(i);
							
							chatMgr.runOnUiThread(new Runnable() {
								public void run() {
									view.setSendStatus(status);
								}
							});
							break;
						}
						
					}
				}
			}
		});
	}
}
