package com.prinono.jmt;

import com.quaviro.sled.activity.MessageChatActivity;
import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.msgctr.NewChatManager;
import com.quaviro.sled.ui.NewRefreshScrollView;

import java.util.List;

/**
 * Puts loaded history at the top of the older chat, after its "pull for history" tip; an empty
 * load shows the "no more data" tip instead.
 */
public class MessageLoadResultHandler implements NewChatManager.OnLoadMessagesListener {

	private final MessageChatActivity activity;
	private final NewRefreshScrollView.ResetScroller callback;

	public MessageLoadResultHandler(MessageChatActivity activity, NewRefreshScrollView.ResetScroller callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void loadFinish(List<MessageModel> msgList, int loadState) {
		if (loadState == LOAD_STATES_SUCCESS && msgList != null && msgList.size() > 0) {
			activity.removeLoadingMarker();
			activity.chatAdapter.loadMsgs(msgList, callback);
		} else {
			activity.showNoMoreMarker();
			if (callback != null)
				callback.resetScroll(0);
		}
	}
}
