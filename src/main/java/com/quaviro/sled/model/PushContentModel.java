/*
 * Holds one pushed chat or system message as a persisted entity, with columns mapped through
 * @Column annotations, and moves it between Android components as a Parcelable. The int constants
 * are the codes stored in msg_type, from_type, to_type and talk_with_type. TRUE and FALSE are the
 * 1 and 0 used for is_read and for the booleans written to a Parcel. The content field holds a
 * JSON string, which getAppMsgType and getAppBrief parse again on each call.
 * getTalkWithTypeByFromAndToType derives talk_with_type from the sender and receiver types and
 * stores it, and compareTo orders messages newest first by send_time.
 */
package com.quaviro.sled.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.ChatMessageStore;
import com.prinono.app.EntityMarker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息内容
 */
@EntityMarker(tableName = "push_content")
public class PushContentModel extends BaseEntity implements Parcelable, Comparable<PushContentModel>{

	/** 未知的消息类型 */
	public static final int MSG_TYPE_UNKONW = -1;

	/** 文本消息 */
	public static final int MSG_TYPE_APP_TXT = 0;

	/** 带标记语言的消息，比如html,format等 */
	public static final int MSG_TYPE_APP_HTML = 1;
	public static final int MSG_TYPE_APP_FORMAT = 2;

	/**
	 * 格式如下：<br>
	 * Array [ {type:1
	 * &nbsp;&nbsp;value#:"值"&nbsp;&nbsp;}]
	 */
	public static final int MSG_TYPE_APP_LINEAR = 3;

	/** 富文本消息 */
	public static final int MSG_TYPE_APP_RICHTTXT = 5;

	public static final int MSG_TYPE_APP_AUTO_ANSWER = 6;
	/**
	 * 组合类型消息: 本类型的消息格式类似MSG_TYPE_APP_LINEAR格式，需要在每个item中指定参考的消息类型<br>
	 * Array [ {type:1
	 * &nbsp;&nbsp;value#:"值123"&nbsp;&nbsp;},{type:1
	 * &nbsp;&nbsp;value#:"值456"&nbsp;&nbsp;}]
	 */
	public static final int MSG_TYPE_COMPLEX = 99 ;

	/** 拉取消息数据的特定消息类型，注意这个只针对系统消息 */
	public static final int MSG_TYPE_PULL_LOAD_DATA = 501;
	public static final int MSG_TYPE_PULL_LOAD_DATA_END = 502;

	/** 和我聊天的类型 */
	//到某个讨论组的群消息
	public static final int TALK_WITH_TYPE_GROUP 	= 2 ;

	//系统消息；
	public static final int TALK_WITH_TYPE_SYS 		= 0 ;
	
	//点到点单聊；
	public static final int TALK_WITH_TYPE_PRIVATE 	= 1 ;

	//与某个组织对应的消息；
	public static final int TALK_WITH_TYPE_ORG 		= 4 ;

	//与某个账号对应的消息
	public static final int TALK_WITH_TYPE_ACCOUNT 		= 5 ;

	public static final int TALK_WITH_TYPE_EMAIL = 101;

	/**
	 * Integer flags stored in is_read and written as a byte for rec_receipt and is_visible. The
	 * Parcel constructor reads any byte other than 1 as false.
	 */
	public static final int TRUE = 1;
	public static final int FALSE = 0;

	/**
	 * Message identifier; toString prints it together with content.
	 */
	@Column(name = "msg_id")
	private String msg_id;
	
	@Column(name = "msg_type")
	private int msg_type;
	
	@Column(name = "content")
	private String content;
	
	@Column(name = "from_name")
	private String from_name;
	
	@Column(name = "from_type")
	private int from_type;
	
	@Column(name = "from_company")
	private String from_company;
	
	@Column(name = "from_id")
	private String from_id;		

	@Column(name = "to_name")
	private String to_name;
	
	@Column(name = "to_type")
	private int to_type;
	
	@Column(name = "to_company")
	private String to_company;
	
	@Column(name = "to_id")
	private String to_id;
	
	/**
	 * The only key compareTo uses: a larger value sorts earlier.
	 */
	@Column(name = "send_time")
	private long send_time;

	//如果是{@link TALK_WITH_TYPE_PRIVATE}点对点会话，则ID为对方的ID，如果为{@link TALK_WITH_TYPE_GROUP}群，则ID为当前群的ID
	@Column(name = "talk_with_id")
	private String talk_with_id;
	
	//如果是{@link TALK_WITH_TYPE_PRIVATE}点对点会话，则ID为对方的Name，如果为{@link TALK_WITH_TYPE_GROUP}群，则Name为当前群的名字
	@Column(name = "talk_with_name")
	private String talk_with_name;
	
	//如果是{@link TALK_WITH_TYPE_PRIVATE}点对点会话，则ID为对方的Company，如果为{@link TALK_WITH_TYPE_GROUP}群，则Company为创建者的Company
	@Column(name = "talk_with_company")
	private String talk_with_company;
	
	//是否已读，用TRUE和FALSE标识
	@Column(name = "is_read", defaultValue="0")
	private int is_read = 0;
	

	/**
	 * Boxed, so it can hold null. writeToParcel unboxes it in a ternary, so it must be non-null
	 * before the object is parcelled.
	 */
	@Column(name = "rec_receipt", defaultValue="0")
	private Boolean rec_receipt = false;

	@Column(name = "user_id")
	private String user_id;

	//是否显示
	@Column(name = "is_visible")
	private boolean is_visible = false;

	/** 关键词 */
	private String keyword;

	/** 关联的未读消息数，这是根据talk_with_id统计的，仅作为聊天界面显示需要， 此属性不存入数据库 */
	private int unreadCountForUI;

	/** 标识该数据是否需要显示时间 */
	private boolean mNeedShowTime = true;

	/**
	 * Leaves every field at its declared default: is_read 0, rec_receipt false, is_visible false
	 * and talk_with_type 0.
	 */
	public PushContentModel(){

	}
	/**
	 * Reads values in exactly the order writeToParcel writes them. A Parcel carries no field
	 * names, so changing one side without the other shifts every later value. talk_with_name,
	 * talk_with_company and talk_with_type are not in the parcel, so a copy built here holds null,
	 * null and 0 for them.
	 */
	public PushContentModel(Parcel source)
	{
		msg_id = source.readString();
		msg_type = source.readInt();
		content = source.readString();
		from_type = source.readInt();
		from_company = source.readString();
		from_name = source.readString();
		from_id = source.readString();
		to_type = source.readInt();
		to_name = source.readString();
		to_company = source.readString();
		to_id = source.readString();
		send_time = source.readLong();
		is_read = source.readInt();
		// The byte read back is compared with TRUE (1): 1 gives true, and 0 or any other value
		// gives false.
		rec_receipt = source.readByte() == TRUE ? true : false;
		talk_with_id = source.readString();
		user_id = source.readString();
		is_visible = source.readByte() == TRUE ? true : false;
	}

	/**
	 * Parses content as a JSON object on every call and returns its int "type" member. If content
	 * is not JSON or has no usable "type", the JSONException is caught and -1 is returned, the
	 * same value as MSG_TYPE_UNKONW.
	 */
	public int getAppMsgType() {
		int type = -1;
		try {
			JSONObject obj = new JSONObject(content);
			type = obj.getInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}

	//如果是{@link TALK_WITH_TYPE_PRIVATE}点对点会话，则ID为对方的ID，如果为{@link TALK_WITH_TYPE_GROUP}群，则ID为当前群的ID
	public String getTalkWithID() {
		return talk_with_id;
	}

	//如果是{@link TALK_WITH_TYPE_PRIVATE}点对点会话，则ID为对方的ID，如果为{@link TALK_WITH_TYPE_GROUP}群，则ID为当前群的ID
	public void setTalkWithID(String userID){
		talk_with_id = userID ;
	}

	//如果是{@link TALK_WITH_TYPE_PRIVATE}点对点会话，则ID为对方的Name，如果为{@link TALK_WITH_TYPE_GROUP}群，则Name为当前群的名字
	public String getTalkWithName() {
		return talk_with_name;
	}

	//如果是{@link TALK_WITH_TYPE_PRIVATE}点对点会话，则ID为对方的Name，如果为{@link TALK_WITH_TYPE_GROUP}群，则Name为当前群的名字
	public void setTalkWithName(String userName){
		talk_with_name = userName;
	}

	//如果是{@link TALK_WITH_TYPE_PRIVATE}点对点会话，则ID为对方的Company，如果为{@link TALK_WITH_TYPE_GROUP}群，则Company为创建者的Company
	public String getTalkWithCompany() {
		return talk_with_company;
	}

	//如果是{@link TALK_WITH_TYPE_PRIVATE}点对点会话，则ID为对方的Company，如果为{@link TALK_WITH_TYPE_GROUP}群，则Company为创建者的Company
	public void setTalkWithCompany(String company) {
		this.talk_with_company = company;
	}

	//如果是{@link TALK_WITH_TYPE_PRIVATE}点对点会话；
	//               {@link TALK_WITH_TYPE_GROUP}到某个群的群消息；
	//               {@link TALK_WITH_TYPE_SYS}系统消息；
	//               {@link TALK_WITH_TYPE_ORG}与某个组织对应的消息；
	public int getTalkWithType(){
		return talk_with_type;
	}

	//如果是{@link TALK_WITH_TYPE_PRIVATE}点对点会话；
	//               {@link TALK_WITH_TYPE_GROUP}到某个群的群消息；
	//               {@link TALK_WITH_TYPE_SYS}系统消息；
	//               {@link TALK_WITH_TYPE_ORG}与某个组织对应的消息；
	public void setTalkWithType(int type){
		this.talk_with_type = type;
	}

	/**
	 * Its default of 0 equals TALK_WITH_TYPE_SYS until setTalkWithType or
	 * getTalkWithTypeByFromAndToType assigns it.
	 */
	@Column(name = "talk_with_type")
	private int talk_with_type ;

	/**
	 * Stores a snapshot of the unread count that ChatMessageStore gives for talk_with_id. The
	 * value does not change until this method is called again.
	 */
	public void updateForUI() {
		unreadCountForUI = ChatMessageStore.countUnreadFrom(getTalkWithID());
	}

	/**
	 * 根据消息的 from_type 和 to_type 来获取这条消息所属的 talk_with_type,都不匹配时返回原有的talk_with_type
	 */
	public int getTalkWithTypeByFromAndToType() {
		//如果消息是发到群的
		if (to_type == TALK_WITH_TYPE_GROUP) {
			// A group receiver always wins: to_type 2 gives 2 whatever from_type is.
			this.talk_with_type = TALK_WITH_TYPE_GROUP;
			//如果是点对点的
		} else if(to_type == TALK_WITH_TYPE_PRIVATE) {
			// With a private receiver, only a private (1) or account (5) sender changes the field.
			// For example, to_type 1 with from_type 0 leaves talk_with_type as it was.
			if(from_type == TALK_WITH_TYPE_PRIVATE) {
				this.talk_with_type = TALK_WITH_TYPE_PRIVATE;
			} else if (from_type == TALK_WITH_TYPE_ACCOUNT) {
				this.talk_with_type = TALK_WITH_TYPE_ACCOUNT;
			}
		} else if (to_type == TALK_WITH_TYPE_ACCOUNT) {
			this.talk_with_type = TALK_WITH_TYPE_ACCOUNT;
		}
		// The derived value is also written to the field, so later getTalkWithType calls return it
		// without re-deriving.
		return talk_with_type;
	}

	public int getMsgType() {
		return msg_type;
	}

	public void setMsgType(int type) {
		this.msg_type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromName() {
		return from_name;
	}

	public void setFromName(String fromName) {
		this.from_name = fromName;
	}

	public int getFromType() {
		return from_type;
	}

	public void setFromType(int fromType) {
		this.from_type = fromType;
	}

	public String getFromCompany() {
		return from_company;
	}

	public void setFromCompany(String fromCompany) {
		this.from_company = fromCompany;
	}

	public String getFromID() {
		return from_id;
	}

	public void setFromID(String fromId) {
		this.from_id = fromId;
	}

	public String getToName() {
		return to_name;
	}

	public void setToName(String toName) {
		this.to_name = toName;
	}

	public int getToType() {
		return to_type;
	}

	public void setToType(int toType) {
		this.to_type = toType;
	}

	public String getToCompany() {
		return to_company;
	}

	public void setToCompany(String toCompany) {
		this.to_company = toCompany;
	}

	public String getToID() {
		return to_id;
	}

	public void setToID(String toId) {
		this.to_id = toId;
	}

	public long getSendTime() {
		return send_time;
	}

	public void setSendTime(long sendTime) {
		this.send_time = sendTime;
	}

	public String getMsgID() {
		return msg_id;
	}

	public void setMsgID(String msgId) {
		this.msg_id = msgId;
	}

	public int getIsRead() {
		return is_read;
	}

	public void setIsRead(int TrueOrFalse) {
		this.is_read = TrueOrFalse;
	}

	public Boolean isRecReceipt() {
		return rec_receipt;
	}

	public void setRecReceipt(Boolean TrueOrFalse) {
		this.rec_receipt = TrueOrFalse;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	public boolean isVisible() {
		return is_visible;
	}

	public void setIsVisible(boolean TrueOrFalse) {
		this.is_visible = TrueOrFalse;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getUnreadCountForUI() {
		return unreadCountForUI;
	}

	public void setUnreadCountForUI(int unreadCountForUI) {
		this.unreadCountForUI = unreadCountForUI;
	}

	public boolean isNeedShowTime() {
		return mNeedShowTime;
	}

	public void setNeedShowTime(boolean needShowTime) {
		this.mNeedShowTime = needShowTime;
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written to the Parcel, so no content flags are reported.
		return 0;
	}

	/**
	 * Its write order is mirrored by the Parcel constructor, field for field. The two booleans go
	 * out as a single byte of 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(msg_id);
		dest.writeInt(msg_type);
		dest.writeString(content);
		dest.writeInt(from_type);
		dest.writeString(from_company);
		dest.writeString(from_name);
		dest.writeString(from_id);
		dest.writeInt(to_type);
		dest.writeString(to_name);
		dest.writeString(to_company);
		dest.writeString(to_id);
		dest.writeLong(send_time);
		dest.writeInt(is_read);
	    dest.writeByte((byte) (rec_receipt?TRUE:FALSE));  
	    dest.writeString(talk_with_id);
	    dest.writeString(user_id);
	    dest.writeByte((byte) (is_visible?TRUE:FALSE));
	}

	/**
	 * Android looks up this static field to rebuild instances. createFromParcel hands the Parcel
	 * to the Parcel constructor.
	 */
	public static final Parcelable.Creator<PushContentModel> CREATOR = new Creator<PushContentModel>()
	{
		@Override
		public PushContentModel[] newArray(int size)
		{
			return new PushContentModel[size];
		}

		@Override
		public PushContentModel createFromParcel(Parcel source)
		{
			return new PushContentModel(source);
		}
	};

	/**
	 * Parses content again and returns its "brief" string. Any exception, including content that
	 * is not JSON or lacks "brief", is printed and null is returned.
	 */
	public String getAppBrief() {
		try {
			JSONObject obj = new JSONObject(content);
			return obj.getString("brief");

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Sorts by send_time descending. With self 200 and another 100, it returns -1, so the newer
	 * message comes first in a sorted list. Equal times return 0, and no other field is compared,
	 * so two different messages sent at the same moment compare equal.
	 */
	@Override
	public int compareTo(PushContentModel another) {
		long anotherDate = another.getSendTime();
		long selfDate = getSendTime();
		if(selfDate > anotherDate) {
			return -1;
		} else if (selfDate < anotherDate) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public String toString() {
		// Only msg_id and content appear in the text.
		return "MsgId: " + msg_id + "; Content: " + content;
	}
}
