package com.quaviro.sled.model;

import android.os.Parcel;

import com.quaviro.sled.dao.MessageOperateApi;

import org.json.JSONObject;

/**
 * A row of new_message as the message centre shows it: the stored message plus the unread count
 * of its conversation, which is not a column.
 */
public class MessageModel extends BaseMessageModel {

	public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
		@Override
		public MessageModel createFromParcel(Parcel source) {
			return new MessageModel(source);
		}

		@Override
		public MessageModel[] newArray(int size) {
			return new MessageModel[size];
		}
	};

	private int unreadCountForUI;

	public MessageModel() {
	}

	public MessageModel(Parcel parcel) {
		super(parcel);
	}

	/**
	 * Reads a message from the JSON that getSendJson writes.
	 */
	public static MessageModel parseJsonToMessage(String json) throws Exception {
		MessageModel message = new MessageModel();
		message.loadFromJSONObject(new JSONObject(json));
		return message;
	}

	public int getUnreadCountForUI() {
		return unreadCountForUI;
	}

	public void setUnreadCountForUI(int unreadCountForUI) {
		this.unreadCountForUI = unreadCountForUI;
	}

	/**
	 * Refreshes the unread count of this message's conversation.
	 */
	public void updateForUI() {
		unreadCountForUI = MessageOperateApi.getUnreadByTalkWithId(getTalkWithId());
	}
}
