/*
 * Holds one chat message as an Android Parcelable entity, along with the int constants for message
 * types, conversation types, send, file and receipt states used across the model. Fields annotated
 * with @Column map to the columns that QueryBuilder filters and sorts on, such as talk_with_id and
 * send_time. Most message-specific data sits in mContent as JSON, and getters such as getTitle,
 * getAppBrief, getFileName and getLocLatitude parse it again on every call, returning null, -1 or
 * a default instead of throwing on parse errors. generateKeyword combines these getters to build
 * the conversation-list summary. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.quaviro.sled.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prinono.app.Logger;
import com.prinono.app.Column;
import com.prinono.app.BaseEntity;
import com.quaviro.util.JsonUtil;
import com.prinono.app.QueryBuilder;
import com.prinono.app.EntityMarker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EntityMarker(name = "new_message")
public class BaseMessageModel extends BaseEntity implements Parcelable {

	/**
	 * Int flags for the int-typed yes/no fields such as mIsRead, mIsReceived, mIsSyncMsg and
	 * mIsVoicePlayed, which hold 0 or 1 rather than booleans.
	 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;
	/**无文件*/
	public static final int FILE_STATUS_NULL = 1;
	/**本地文件已删除(文件类型消息)*/
	public static final int FILE_STATUS_DESTROY = 2;
	/**文件已经就绪*/
	public static final int FILE_STATUS_COMPLETED = 3;
	/**正在下载*/
	public static final int FILE_STATUS_DOWNLOADING = 4;
	/**正在上传*/
	public static final int FILE_STATUS_UPLOADING = 5;
	/**下载失败*/
	public static final int FILE_STATUS_DOWNLOAD_FAILED = 6;
	/**上传失败*/
	public static final int FILE_STATUS_UPLOAD_FAILED = 7;
	// **************** 消息内容类型 ************
	/** 文本类消息 */
	public static final int MSG_TYPE_TEXT = 1;
	/** 图片类消息 */
	public static final int MSG_TYPE_IMAGE = 2;
	/** 文件类消息 */
	public static final int MSG_TYPE_FILE = 3;
	/** 音频类消息 */
	public static final int MSG_TYPE_AUDIO = 4;
	/** 视频类消息 */
	public static final int MSG_TYPE_VIDEO = 5;
	/** 语音类消息 */
	public static final int MSG_TYPE_VOICE = 6;
	/** 位置类消息 */
	public static final int MSG_TYPE_LOCATION = 7;
	/** 事件消息 */
	public static final int MSG_TYPE_EVENT = 8;

	/**应用类型消息*/
	public static final int MSG_TYPE_RPT = 97;

	/**全文本APP静态消息*/
	public static final int MSG_TYPE_APP_TXT = 0;

	/**HTML APP静态消息*/
	public static final int MSG_TYPE_APP_HTML = 1;

	/**格式化APP静态消息*/
	public static final int MSG_TYPE_APP_FORMAT = 2;

	/**线性APP静态消息*/
	public static final int MSG_TYPE_APP_LINEAR = 3;

	/**云盘共享消息*/
	public static final int MSG_TYPE_APP_DISK_SHARED = 4;

	/**富文本APP消息*/
	public static final int MSG_TYPE_APP_RICHTTXT = 5;

    /**自动应答消息类型*/
    public static final int MSG_TYPE_APP_AUTO_ANSWER = 6;

	/**分享类型消息*/
	public static final int MSG_TYPE_SHARED = 10;

	/** 通用消息,会话列表中显示其摘要 */
	public static final int MSG_TYPE_COMMON_1 = 11;

	/** 组合类消息 */
	public static final int MSG_TYPE_COMPLEX = 99;

	/** 公告消息 */
	public static final int MSG_TYPE_BULLETIN = 12;

	/** 系统错误消息通知用户导出错误日志*/
	public static final int MSG_TYPE_ERROR = 98;

	/** 撤回消息 */
	public static final int MSG_TYPE_CANCEL = 66;

	/** 手动拉取最近的数据 */
	public static final int MSG_TYPE_PULL_LOAD_DATA = 501;

	/** 手动拉取数据结束 */
	public static final int MSG_TYPE_PULL_LOAD_DATA_END = 502;


	/** 操作类消息 */
	public static final int MSG_TYPE_CTRL = 0;

	/**发送方带自己的触屏事件*/
	public static final int MSG_TYPE_EVENT_WITH_UI = 13;

	// **********************************************************************

	/** 无通知类型 */
	public static final int MSG_TYPE_UNKONW = -1;

	// ************* 发送消息时使用的SEND_STATUS **********************
	/** 消息发送中 */
	public static final int MSG_SEND_STATUS_SENDING = 1;
	/** 消息发送失败 */
	public static final int MSG_SEND_STATUS_FAIL = 2;
	/** 消息发送成功 */
	public static final int MSG_SEND_STATUS_SUCCESS = 3;

	// *************** TALK_WITH_TYPE ************************
	/** 与个人聊天 */
	public static final int TALK_WITH_TYPE_PRIVATE = 1;
	/** 与群组聊天 */
	public static final int TALK_WITH_TYPE_GROUP = 2;
	/** 与组织聊天 */
	public static final int TALK_WITH_TYPE_ORG = 4;
	/** 与对公号聊天 */
	public static final int TALK_WITH_TYPE_ACCOUNT = 5;
	/** 得到系统消息 */
	public static final int TALK_WITH_TYPE_SYS = 0;
	/** 与邮件聊天 */
	public static final int TALK_WITH_TYPE_EMAIL = 101;
	// *****************************************************************
	/** 无回执 */
	public static final int RECEIPT_STATUS_NORMAL = 0;
	/** 需要回执 */
	public static final int RECEIPT_STATUS_REQUIRE = 1;
	/** 回执中 */
	public static final int RECEIPT_STATUS_SENDING = 2;
	/** 已回执 */
	public static final int RECEIPT_STATUS_SENDED = 3;

	public static final String GRADE_MSG_ID_KEY = "GRADE_MSG_ID_KEY";
	/** 默认消息:消息ID以MSG_CTR开头则为本地消息 */
	public static final String LOCAL_SYS_MSG_ID = "MSG_CTR_LOCAL_SYS_MSG";

	/**
	 * Rebuilds instances through the Parcel constructor, so each value is read back in exactly the
	 * order writeToParcel emits it.
	 */
	public static final Creator<BaseMessageModel> CREATOR = new Creator<BaseMessageModel>() {
		@Override
		public BaseMessageModel createFromParcel(Parcel source) {
			BaseMessageModel baseMessageModel = new BaseMessageModel(source);
			return baseMessageModel;
		}

		@Override
		public BaseMessageModel[] newArray(int size) {
			return new BaseMessageModel[size];
		}
	};
	@Column(name = "user_id")
	private String mUserId;
	@Column(name = "msg_id")
	private String mMsgId;
	@Column(name = "from_id")
	private String mFromId;
	@Column(name = "from_name")
	private String mFromName;
	@Column(name = "from_type")
	private int mFromType;
	@Column(name = "to_id")
	private String mToId;
	@Column(name = "to_name")
	private String mToName;
	@Column(name = "to_type")
	private int mToType;
	@Column(name = "msg_type")
	private int mMsgType;
	/**
	 * Send and created times are longs with a column default of 0; generateKeyword orders stored
	 * rows by send_time descending to find the newest one in a conversation.
	 */
	@Column(name = "send_time", defaultValue = "0")
	private long mSendTime;
	@Column(name = "content")
	private String mContent;
	@Column(name = "created_time", defaultValue = "0")
	private long mCreatedTime;

	/**
	 * The talk-with fields name the conversation the message belongs to; generateKeyword queries
	 * by talk_with_id, and getTalkWithTypeByFromAndToType can derive mTalkWithType from the from
	 * and to types.
	 */
	@Column(name = "talk_with_id")
	private String mTalkWithId;
	@Column(name = "talk_with_name")
	private String mTalkWithName;
	@Column(name = "talk_with_type")
	private int mTalkWithType;
	@Column(name = "is_read", defaultValue = "0")
	private int mIsRead = FALSE;
	/**
	 * New instances start in MSG_SEND_STATUS_SENDING; unlike the flags around it, this column
	 * declares no default value.
	 */
	@Column(name = "send_status")
	private int mSendStatus = MSG_SEND_STATUS_SENDING;
	/**
	 * Besides being stored, this flag drives getIsVoicePlayed and forms the second half of the key
	 * that equals and getMsgLoadId build.
	 */
	@Column(name = "is_received", defaultValue = "0")
	private int mIsReceived = FALSE;
	@Column(name = "mark")
	private int mark = 0;
	@Column(name = "file_path")
	private String mFilePath = null; // 保存图片路径、音频,视频路径,文件等
	@Column(name = "is_voice_played", defaultValue = "0")
	private int mIsVoicePlayed = 0; // 语音消息播放标识

	private boolean mNeedShowTime = true;// 是否需要根据时间间隔显示
	/**
	 * Parcelled as a single byte, 1 or 0, at the very end of the parcel; the column default is 1,
	 * so rows without a value read as visible.
	 */
	@Column(name = "is_visible", defaultValue = "1")
	private boolean mIsVisible = true;

	@Column(name = "keyword")
	private String mKeyword;
	/**
	 * Not a column, but it is carried through the parcel.
	 */
	private int mIsSyncMsg = FALSE;//1为同步消息，而不是实际收到的用户消息;实体消息值=0
	@Column(name = "thumbnail_path")
	private String mThumbnailPath;//完整文件保存在mFilePath,若有缩略图，则需保存缩略图路径，如图片消息

	/**
	 * Transfer progress for display; parcelled but not annotated as a column.
	 */
	private int mLoadProg = 0;// 显示传输进度条

	/**
	 * Neither a column nor parcelled, so every unparcelled copy reports FILE_STATUS_NULL.
	 */
	private int mFileStatus = FILE_STATUS_NULL;//见FILE_STATUS_*常量
	/**
	 * 消息回执状态
	 */
	@Column(name = "receipt_status", defaultValue = "0")
	private int mReceiptStatus = RECEIPT_STATUS_NORMAL;

	@Column(name = "from_company")
	private String mFromCompany;

	@Column(name = "to_company")
	private String mToCompany;

	@Column(name = "talk_with_company")
	private String mTalkWithCompany;

	public BaseMessageModel() {
		super();
	}

	/**
	 * Reads values in the same order writeToParcel writes them; adding, removing or reordering a
	 * field in one method without the other shifts every later value. mNeedShowTime and
	 * mFileStatus are not read and keep their initial values.
	 */
	public BaseMessageModel(Parcel parcel) {
		super();
		mUserId = parcel.readString();
		mMsgId = parcel.readString();
		mFromId = parcel.readString();
		mFromName = parcel.readString();
		mFromType = parcel.readInt();
		mToId = parcel.readString();
		mToName = parcel.readString();
		mToType = parcel.readInt();
		mMsgType = parcel.readInt();
		mSendTime = parcel.readLong();
		mContent = parcel.readString();
		mCreatedTime = parcel.readLong();
		mTalkWithId = parcel.readString();
		mTalkWithName = parcel.readString();
		mTalkWithType = parcel.readInt();
		mIsRead = parcel.readInt();
		mSendStatus = parcel.readInt();
		mFilePath = parcel.readString();
		mIsReceived = parcel.readInt();
		mark = parcel.readInt();
		mKeyword = parcel.readString();
		mThumbnailPath = parcel.readString();
		mIsSyncMsg = parcel.readInt();
		mIsVoicePlayed = parcel.readInt();
		mLoadProg = parcel.readInt();
		mReceiptStatus = parcel.readInt();
		mFromCompany = parcel.readString();
		mToCompany = parcel.readString();
		mTalkWithCompany = parcel.readString();
		mIsVisible = parcel.readByte() == 1;
	}


	/**
	 * 初始化会话界面显示的keyword
	 * @param appMessage 参数中的所有数据都要求已经初始化完成
	 * @param mUserId 参数中的talkwithtype为群组或组织时,等于userId的from_id应显示为"我:"
	 * @return 会话列表中显示的keyword
	 */
	public static String generateKeyword(BaseMessageModel appMessage, String mUserId) {
		String keyword;
		// For MSG_TYPE_RPT the summary is copied from the newest stored message in the same
		// conversation and returned at once, skipping the sender prefix below. If no stored
		// message is found, the type falls through to the switch and is handled by its default
		// branch.
		if (appMessage.getMsgType() == MSG_TYPE_RPT) {
			BaseMessageModel message = new QueryBuilder()
					.from(BaseMessageModel.class)
					.where("talk_with_id=?", appMessage.getTalkWithId())
					.orderBy("send_time desc")
					.first();
			if (message != null) {
				return message.getKeyword();
			}
		}
		// Only private, group, org and account conversations get a summary; system, email or any
		// other talk type leaves it null. Example: a private text message "hi" gives "hi", and a
		// private image gives [图片].
		switch (appMessage.getTalkWithType()) {
			case BaseMessageModel.TALK_WITH_TYPE_ACCOUNT:
			case BaseMessageModel.TALK_WITH_TYPE_GROUP:
			case BaseMessageModel.TALK_WITH_TYPE_ORG:
			case BaseMessageModel.TALK_WITH_TYPE_PRIVATE:
				switch (appMessage.getMsgType()) {
					case BaseMessageModel.MSG_TYPE_TEXT:
						keyword = appMessage.getContent();
						break;
					case BaseMessageModel.MSG_TYPE_LOCATION:
						keyword = "[位置信息]";
						break;
					case BaseMessageModel.MSG_TYPE_VOICE:
						keyword = "[语音]";
						break;
					case BaseMessageModel.MSG_TYPE_VIDEO:
						keyword = "[视频]";
						break;
					case BaseMessageModel.MSG_TYPE_AUDIO:
						keyword = "[音频]";
						break;
					case BaseMessageModel.MSG_TYPE_IMAGE:
						keyword = "[图片]";
						break;
					case BaseMessageModel.MSG_TYPE_FILE:
						keyword = "[文件]";
						break;
					case BaseMessageModel.MSG_TYPE_SHARED:
						keyword = "[分享]";
						break;
					case BaseMessageModel.MSG_TYPE_EVENT:
						keyword = null;
						break;
					// MSG_TYPE_APP_TXT is 0, the same value as MSG_TYPE_CTRL, so any message whose
					// msgType is 0 lands here and has no summary, like MSG_TYPE_EVENT above.
					case BaseMessageModel.MSG_TYPE_APP_TXT:
						keyword = null;
						break;
					case BaseMessageModel.MSG_TYPE_COMMON_1:
						keyword = appMessage.getAppBrief();
						break;
					case BaseMessageModel.MSG_TYPE_BULLETIN:
						keyword = appMessage.getTitle();
						break;
					// Every other type, including MSG_TYPE_COMPLEX and an MSG_TYPE_RPT with no
					// stored match, uses the brief field of the JSON content, or null if it lacks
					// one.
					default:
						keyword = appMessage.getAppBrief();
						break;
				}
				break;
			default:
				keyword = null;
				break;
		}
		// Group and org summaries name the sender: a fromId equal to the passed user id gets the
		// 我: prefix, any other uses fromName, e.g. fromName "Team" with [图片] gives "Team: [图片]".
		if(appMessage.getTalkWithType() == TALK_WITH_TYPE_GROUP || appMessage.getTalkWithType() == TALK_WITH_TYPE_ORG){
			if(appMessage.getFromId().equals(mUserId)){
				keyword = "我: " + keyword;
			}
			else{
				keyword = appMessage.getFromName() + ": " + keyword;
			}
		}
		// For account conversations, format and auto-answer contents can replace the summary with
		// their title, discarding whatever the switch produced.
		if(appMessage.getTalkWithType() == TALK_WITH_TYPE_ACCOUNT){
			// These app constants are compared with getAppMsgType(), the type field of the
			// content. getMsgTitle returns "" when there is no title, which keeps the
			// keyword built above.
			if(appMessage.getAppMsgType() == MSG_TYPE_APP_FORMAT || appMessage.getAppMsgType() == MSG_TYPE_APP_AUTO_ANSWER){
				String title = appMessage.getMsgTitle();
				if(!TextUtils.isEmpty(title)){
					keyword = title;
				}
			}
		}
		return keyword;
	}

    public String getTalkWithCompany() {
        return mTalkWithCompany;
    }

    public void setTalkWithCompany(String mTalkWithCompany) {
        this.mTalkWithCompany = mTalkWithCompany;
    }

    public String getFromCompany() {
		return mFromCompany;
	}

	public void setFromCompany(String mFromCompany) {
		this.mFromCompany = mFromCompany;
	}

	public String getToCompany() {
		return mToCompany;
	}

	public void setToCompany(String mToCompany) {
		this.mToCompany = mToCompany;
	}

	public int getReceiptStatus() {
		return mReceiptStatus;
	}

	public void setReceiptStatus(int receiptStatus) {
		this.mReceiptStatus = receiptStatus;
	}

	public int getLoadProg() {
		return mLoadProg;
	}

	public void setLoadProg(int loadProg) {
		mLoadProg = loadProg;
	}

	public int getIsSyncMsg() {
		return mIsSyncMsg;
	}

	public void setIsSyncMsg(int mIsSyncMsg) {
		this.mIsSyncMsg = mIsSyncMsg;
	}

	/**
	 * A message whose mIsReceived is FALSE is always reported as played (TRUE), whatever
	 * mIsVoicePlayed holds; only received messages report the stored flag, e.g. mIsReceived 1 with
	 * mIsVoicePlayed 0 gives 0.
	 */
	public int getIsVoicePlayed() {
		return mIsReceived == FALSE? TRUE : mIsVoicePlayed;
	}

	/**
	 * The stored flag is kept as given even though getIsVoicePlayed ignores it for messages not
	 * received.
	 */
	public void setIsVoicePlayed(int isPlayed) {
		mIsVoicePlayed = isPlayed;
	}

	public String getThumbnailPath() {
		return mThumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		mThumbnailPath = thumbnailPath;
	}

	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String mKeyword) {
		this.mKeyword = mKeyword;
	}

	public boolean getIsVisible() {
		return mIsVisible;
	}

	public void setIsVisible(boolean mIsVisible) {
		this.mIsVisible = mIsVisible;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	public boolean isNeedShowTime() {
		return mNeedShowTime;
	}

	public void setNeedShowTime(boolean mNeedShowTime) {
		this.mNeedShowTime = mNeedShowTime;
	}

	public String getMsgId() {
		return mMsgId;
	}

	public void setMsgId(String mMsgId) {
		this.mMsgId = mMsgId;
	}

	public int getMsgType() {
		return mMsgType;
	}

	public void setMsgType(int mMsgType) {
		this.mMsgType = mMsgType;
	}

	public long getSendTime() {
		return mSendTime;
	}

	public void setSendTime(long mSendTime) {
		this.mSendTime = mSendTime;
	}

	/**
	 * 消息的实际内容,多为json格式
	 */
	public void setContent(String content) {
		this.mContent = content;
	}

	public String getContent() {
		return mContent;
	}
	
	public long getCreatedTime() {
		return mCreatedTime;
	}

	public void setCreatedTime(long createdTime) {
		this.mCreatedTime = createdTime;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getFromId() {
		return mFromId;
	}

	public void setFromId(String mFromId) {
		this.mFromId = mFromId;
	}

	public String getToId() {
		return mToId;
	}

	public void setToId(String mToId) {
		this.mToId = mToId;
	}

	public String getTalkWithId() {
		return mTalkWithId;
	}

	public void setTalkWithId(String talkWithId) {
		this.mTalkWithId = talkWithId;
	}

	public int getIsRead() {
		return mIsRead;
	}

	public void setIsRead(int mIsRead) {
		this.mIsRead = mIsRead;
	}

	public int getTalkWithType() {
		return mTalkWithType;
	}

	public void setTalkWithType(int mTalkWithType) {
		this.mTalkWithType = mTalkWithType;
	}

	/**
	 * 根据发送方和接收方类型计算会话类型,并保存到mTalkWithType
	 */
	public int getTalkWithTypeByFromAndToType() {
		// The result depends first on mToType. Group and org targets map directly and account
		// targets give ACCOUNT, while a private target takes PRIVATE or ACCOUNT from mFromType.
		// Any other pairing, e.g. toType PRIVATE with fromType GROUP, or toType SYS, leaves
		// mTalkWithType as it was and returns that earlier value.
		if (mToType == TALK_WITH_TYPE_GROUP) {
			mTalkWithType = TALK_WITH_TYPE_GROUP;
		} else if (mToType == TALK_WITH_TYPE_PRIVATE) {
			if (mFromType == TALK_WITH_TYPE_PRIVATE) {
				mTalkWithType = TALK_WITH_TYPE_PRIVATE;
			} else if (mFromType == TALK_WITH_TYPE_ACCOUNT) {
				mTalkWithType = TALK_WITH_TYPE_ACCOUNT;
			}
		} else if (mToType == TALK_WITH_TYPE_ACCOUNT) {
			mTalkWithType = TALK_WITH_TYPE_ACCOUNT;
		} else if (mToType == TALK_WITH_TYPE_ORG) {
			mTalkWithType = TALK_WITH_TYPE_ORG;
		}
		return mTalkWithType;
	}

	public int getFileStatus() {
		return mFileStatus;
	}

	public void setFileStatus(int mFileStatus) {
		this.mFileStatus = mFileStatus;
	}

	public int getSendStatus() {
		return mSendStatus;
	}

	public void setSendStatus(int mSendStatus) {
		this.mSendStatus = mSendStatus;
	}

	public String getTalkWithName() {
		return mTalkWithName;
	}

	public void setTalkWithName(String mTalkWithName) {
		this.mTalkWithName = mTalkWithName;
	}

	public String getFromName() {
		return mFromName;
	}

	public void setFromName(String mFromName) {
		this.mFromName = mFromName;
	}

	public String getToName() {
		return mToName;
	}

	public void setToName(String mToName) {
		this.mToName = mToName;
	}

	public int getFromType() {
		return mFromType;
	}

	public void setFromType(int mFromType) {
		this.mFromType = mFromType;
	}

	public int getToType() {
		return mToType;
	}

	public void setToType(int mToType) {
		this.mToType = mToType;
	}

	public int getIsReceived() {
		return mIsReceived;
	}

	public void setIsReceived(int mIsReceived) {
		this.mIsReceived = mIsReceived;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the format the Parcel constructor reads back, so both lists must
		// stay aligned; null strings are written and read back as null by Parcel.
		dest.writeString(mUserId);
		dest.writeString(mMsgId);
		dest.writeString(mFromId);
		dest.writeString(mFromName);
		dest.writeInt(mFromType);
		dest.writeString(mToId);
		dest.writeString(mToName);
		dest.writeInt(mToType);
		dest.writeInt(mMsgType);
		dest.writeLong(mSendTime);
		dest.writeString(mContent);
		dest.writeLong(mCreatedTime);
		dest.writeString(mTalkWithId);
		dest.writeString(mTalkWithName);
		dest.writeInt(mTalkWithType);
		dest.writeInt(mIsRead);
		dest.writeInt(mSendStatus);
		dest.writeString(mFilePath);
		dest.writeInt(mIsReceived);
		dest.writeInt(mark);
		dest.writeString(mKeyword);
		dest.writeString(mThumbnailPath);
		dest.writeInt(mIsSyncMsg);
		dest.writeInt(mIsVoicePlayed);
		dest.writeInt(mLoadProg);
		dest.writeInt(mReceiptStatus);
		dest.writeString(mFromCompany);
		dest.writeString(mToCompany);
		dest.writeString(mTalkWithCompany);
		dest.writeByte((byte)(mIsVisible?1:0));
	}

	/**
	 * 得到此消息的总标题,用于显示在会话列表上
	 */
	public String getTitle() {
		// Parses mContent on each call; if the content does not parse or has no title key, the
		// exception is printed and null is returned.
		String title = null;
		try {
			JSONObject jsonObject = new JSONObject(mContent);
			title = jsonObject.getString("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	/**
	 * 得到消息内容中的brief字段,用于显示在会话列表上
	 */
	public String getAppBrief() {
		// Same pattern as getTitle for the brief key, the value generateKeyword shows for most
		// app-style messages.
		String brief = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(mContent);
			brief = jsonObject.getString("brief");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brief;
	}

	public int getAppMsgType() {
		// Reads the numeric type field of the content, which is the value the MSG_TYPE_APP_*
		// constants are compared against; -1 is returned when the field is missing or the content
		// is not JSON.
		int type = -1;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(mContent);
			type = jsonObject.getInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}

	public int getAppInvokeType() {
		// invokeType is read as a string, trimmed and parsed, so " 2 " gives 2. A missing key only
		// logs a debug line, and non-numeric text is caught as an exception; both cases return -1.
		int type = -1;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(mContent);
			if (jsonObject.has("invokeType")) {
				String p = jsonObject.getString("invokeType");
				p = p.trim();
				type = Integer.valueOf(p);
			} else {
				Logger.debug("没有invokeType这个字段");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

    public String getActionType() {
        // Only the first element of the contents array is consulted; an empty array or missing
        // action_type leaves null.
        JSONObject jsonObject = null;
        String actionType = null;
        try {
            jsonObject = new JSONObject(mContent);
            JSONArray contents = jsonObject.getJSONArray("contents");
            actionType = contents.getJSONObject(0).getString("action_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionType;
    }

    public String getActionParam() {
        // Reads action_param from the same first contents element as getActionType, with null on
        // any failure.
        JSONObject jsonObject = null;
        String actionParam = null;
        try {
            jsonObject = new JSONObject(mContent);
            JSONArray contents = jsonObject.getJSONArray("contents");
            actionParam = contents.getJSONObject(0).getString("action_param");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionParam;
    }

      public String getMsgTitle() {
          // The title is logged at debug level before it is returned; a parse failure is printed
          // and ends in the same empty string as a missing key.
          try {
              JSONObject jsonObject = new JSONObject(getContent());
              if (jsonObject.has("msgTitle")) {
                  Logger.debug(jsonObject.getString("msgTitle"));
                  return jsonObject.getString("msgTitle");
              }
          } catch (JSONException e) {
              e.printStackTrace();
          }
          return "";
      }

	/**
	 * 把消息打包成sendJson String方便传输
	 */
	public String getSendJson() {
		// Only the message id and type, the from and to routing fields and the raw content go into
		// the payload; talk-with fields, flags and paths are left out. Android's JSONObject drops
		// a key whose value is null, so an unset name or company is omitted rather than sent as
		// null.
		JSONObject object = new JSONObject();
		try {
			object.put("msg_id", mMsgId);
			object.put("msg_type", mMsgType);

			object.put("from_company", mFromCompany);
			object.put("from_id", mFromId);
			object.put("from_name", mFromName);
			object.put("from_type", mFromType);

			object.put("to_company", mToCompany);
			object.put("to_id", mToId);
			object.put("to_name", mToName);
			object.put("to_type", mToType);

			object.put("content", mContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public boolean equals(Object o) {
		// Two messages are equal when msgId followed by the received flag matches as text, e.g. id
		// "m1" received gives "m11" and the sent copy gives "m10", so those two are not equal.
		if (o == null) {
			return false;
		}
		return (mMsgId+mIsReceived).equals(((BaseMessageModel) o).getMsgId()+((BaseMessageModel)o).getIsReceived());
	}

	@Override
	public String toString() {
		return "MsgId: " + mMsgId + "; Content: " + mContent;
	}

	public String getFileName() {
		// Disk-share messages (MSG_TYPE_COMPLEX whose content type is MSG_TYPE_APP_DISK_SHARED)
		// keep file details in contents[0].content; every other message reads file_name at the top
		// level. Any failure prints the exception and returns null.
		String name = null;
		try {
			if(mMsgType == MSG_TYPE_COMPLEX && getAppMsgType() == MSG_TYPE_APP_DISK_SHARED){
				JSONObject jsonObject = new JSONObject(mContent);
				JSONArray contents = jsonObject.getJSONArray("contents");
				name = contents.getJSONObject(0).getJSONObject("content").getString("file_name");
			}else{
				JSONObject jsonObject = new JSONObject(mContent);
				name = jsonObject.getString("file_name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	public String getDiskId() {
		// Uses the same two content layouts as getFileName, reading download_url instead.
		String id = null;
		try {
			if(mMsgType == MSG_TYPE_COMPLEX && getAppMsgType() == MSG_TYPE_APP_DISK_SHARED){
				JSONObject jsonObject = new JSONObject(mContent);
				JSONArray contents = jsonObject.getJSONArray("contents");
				id = contents.getJSONObject(0).getJSONObject("content").getString("download_url");
			}else{
				JSONObject jsonObject = new JSONObject(mContent);
				id = jsonObject.getString("download_url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public void setDiskId(String downloadUrl) {
		// Writes download_url at the top level of the content and replaces mContent with the
		// re-serialised JSON; if the content does not parse, mContent is left as it was and
		// nothing is reported.
		try {
			JSONObject jsonObject = new JSONObject(mContent);
			jsonObject.put("download_url", downloadUrl);
			mContent = jsonObject.toString();
		} catch (JSONException e) {
		}
	}

	public long getFileLength() {
		// Returns -1 for a missing or unreadable size, using the same two layouts as getFileName;
		// failures here are not printed, unlike the neighbouring getters.
		long length = -1;
		try {
			if(mMsgType == MSG_TYPE_COMPLEX && getAppMsgType() == MSG_TYPE_APP_DISK_SHARED){
				JSONObject jsonObject = new JSONObject(mContent);
				JSONArray contents = jsonObject.getJSONArray("contents");
				length = contents.getJSONObject(0).getJSONObject("content").getLong("size");
			}else{
				JSONObject jsonObject = new JSONObject(mContent);
				length = jsonObject.getLong("size");
			}
		} catch (Exception e) {
		}
		return length;
	}

	public String getLocAddr() {
		// The address is trimmed, and a blank or missing addr comes back as null, e.g. "  "
		// becomes null.
		String locAddr = null;
		try{
			JSONObject json = new JSONObject(mContent);
			if(json.has("addr"))
				locAddr = json.getString("addr").trim();
			if(locAddr==null || locAddr.equals(""))
				locAddr=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return locAddr;
	}

	public String setLocAddr(String locAddr){
		// Builds a copy of the content with addr set and returns that JSON text, without assigning
		// it to mContent; null is returned when the content does not parse.
		String oldLocation = null;
		try{
			JSONObject json = new JSONObject(mContent);
			json.put("addr", locAddr);
			oldLocation = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oldLocation;
	}

	public double getLocLongitude() {
		// -1.0 is returned when longitude is missing or the content does not parse.
		double longitude = -1.0;
		try {
			JSONObject json = new JSONObject(mContent);
			longitude = json.getDouble("longitude");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return longitude;
	}

	public double getLocLatitude() {
		// Same as getLocLongitude for the latitude key, with -1.0 on failure.
		double latiude = -1.0;
		try {
			JSONObject json = new JSONObject(mContent);
			latiude = json.getDouble("latitude");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return latiude;
	}

	public String getLocFrom() {
		// "location" is passed to JsonUtil.getString as its third argument, and the same value is
		// also kept when the content does not parse.
		String from = "location";
		try{
			JSONObject json = new JSONObject(mContent);
			from = JsonUtil.getString(json, "from", "location");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return from;
	}

	public String getMsgLoadId() {
		// Builds the same msgId plus received-flag string that equals compares, so a sent and a
		// received copy of one msgId get different load ids.
		return mMsgId + mIsReceived;
	}

}
