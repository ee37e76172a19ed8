/*
 * Parcelable push message that turns a JSON string into ChatMessage fields and orders messages
 * newest first. parseJson rejects a payload lacking any of eleven keys, then copies the fields
 * across, storing fromAppId and toAppId in the dept fields and the cid keys in the avatar fields.
 * Derived getters read those fields back: getAppId parses fromDept, getNotifyId hashes msgId, and
 * compareTo sorts by getTime descending.
 */
package com.prinono.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

public class MessageModel extends ChatMessage implements Parcelable,
		Comparable {

	public MessageModel(Parcel parcel) {
		super(parcel);
	}

	/**
	 * Rebuilds instances through the ChatMessage parcel constructor, so type, result, sequence and
	 * preview declared here keep their defaults after unparcelling.
	 */
	public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
		public MessageModel create(Parcel source) {
			return new MessageModel(source);
		}

		@Override
		public MessageModel createFromParcel(Parcel source) {
			return create(source);
		}

		@Override
		public MessageModel[] newArray(int size) {
			return createArray(size);
		}

		public MessageModel[] createArray(int size) {
			return new MessageModel[size];
		}
	};

	public MessageModel() {
	}

	/** Processing type; every pushed message takes the single-message path. */
	private int type = 0;
	private int result;
	private int sequence;
	private String preview;

	public int getType() {
		return type;
	}

	/** Channel matched against TcpPushService.instanceTag; none is sent. */
	public String getChannel() {
		return "";
	}

	public int getResult() {
		return result;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getSenderName() {
		return getFromName();
	}

	/** The id of the message's notification, also its "mark" for cancelling it. */
	public int getNotifyId() {
		return getMsgId() == null ? 0 : getMsgId().hashCode();
	}

	/**
	 * The sender's app id (fromAppId, kept in fromDept); a tapped notification reads it as its
	 * type: 60 main screen, 61 web page, 62 message centre. 0 when it is not a number.
	 */
	public int getAppId() {
		try {
			return Integer.parseInt(getFromDept());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static MessageModel parseJson(String jsonString) {
		try {
			MessageModel message = new MessageModel();

			JSONObject jsonObject=new JSONObject(jsonString);
			// Each missing key logs which key is absent and rejects the whole message with null.
			if (!jsonObject.has("content")) {
				Log.d("MessageModel", "消息缺少content");
				return null;
			}
			if (!jsonObject.has("msgId")) {
				Log.d("MessageModel", "消息缺少msgId");
				return null;
			}
			if (!jsonObject.has("fromId")) {
				Log.d("MessageModel", "消息缺少fromId");
				return null;
			}
			if (!jsonObject.has("fromName")) {
				Log.d("MessageModel", "消息缺少fromName");
				return null;
			}
			if (!jsonObject.has("fromType")) {
				Log.d("MessageModel", "消息缺少fromType");
				return null;
			}
			if (!jsonObject.has("toName")) {
				Log.d("MessageModel", "消息缺少toName");
				return null;
			}
			if (!jsonObject.has("toType")) {
				Log.d("MessageModel", "消息缺少toType");
				return null;
			}
			if (!jsonObject.has("msgType")) {
				Log.d("MessageModel", "消息缺少msgType");
				return null;
			}
			if (!jsonObject.has("contentType")) {
				Log.d("MessageModel", "消息缺少contentType");
				return null;
			}
			if (!jsonObject.has("fromAppId")) {
				Log.d("MessageModel", "消息缺少fromAppId");
				return null;
			}
			if (!jsonObject.has("toAppId")) {
				Log.d("MessageModel", "消息缺少toAppId");
				return null;
			}

			// fromCid, fromCompany, toCid and toCompany are not checked above, but getString
			// throws when they are absent, and the catch below then also returns null.
			message.setMsgId(jsonObject.getString("msgId"));
			message.setMsgType(jsonObject.getInt("msgType"));
			message.setContent(jsonObject.getString("content"));
			message.setContentType(jsonObject.getInt("contentType"));
			message.setFromDept(jsonObject.getString("fromAppId"));
			message.setFromAvatar(jsonObject.getString("fromCid"));
			message.setFromCompany(jsonObject.getString("fromCompany"));
			message.setFromId(jsonObject.getString("fromId"));
			message.setFromName(jsonObject.getString("fromName"));
			message.setFromType(jsonObject.getInt("fromType"));
			message.setToDept(jsonObject.getString("toAppId"));
			message.setToAvatar(jsonObject.getString("toCid"));
			message.setToCompany(jsonObject.getString("toCompany"));
			message.setToName(jsonObject.getString("toName"));
			message.setToType(jsonObject.getInt("toType"));

			// Adds contentType to the current millisecond time and keeps the low 32 bits;
			// contentType 1 at time T gives (int)(T + 1), a value that changes on every parse.
			message.setPushStatus((int) (message.getContentType() + System
					.currentTimeMillis()));

			return message;
		}catch (Exception e){
			return null;
		}
	}

	/**
	 * Returns -1 when this message is newer, so an ascending sort puts the latest message first;
	 * equal times give 0.
	 */
	public int compareByTime(ChatMessage msg) {
		long timeModel1 = this.getTime();
		long timeModel2 = msg.getTime();
		if (timeModel1 > timeModel2) {
			return -1;
		} else if (timeModel1 < timeModel2) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int compareTo(Object another) {
		return this.compareByTime((ChatMessage) another);
	}
}
