package com.prinono.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天信息对象
 */
public class ChatMessage implements Parcelable
{
	/** 消息ID */
	private String msgId;

	/** 消息类型 */
	private int msgType;

	/** 内容类型 */
	private int contentType;

	/** 发送方类型 */
	private int fromType;

	// /////////////////////////////////////发送方信息/////////////////////////////////////////////
	/** 发送方ID */
	private String fromId;

	/** 发送方名称 */
	private String fromName;

	/** 发送方所属公司名称 */
	private String fromCompany;

	/** 发送方所属部门名称 */
	private String fromDept;

	/** 发送方头像 */
	private String fromAvatar;

	// /////////////////////////////////////接收方信息/////////////////////////////////////////////
	/** 接收方ID */
	private String toId;

	/** 接收方名称 */
	private String toName;

	/** 接收方所属公司名称 */
	private String toCompany;

	/** 接收方所属部门名称 */
	private String toDept;

	/** 接收方头像 */
	private String toAvatar;

	/** 接收方类型 */
	private int toType;

	// /////////////////////////////////////消息内容信息/////////////////////////////////////////////
	/** 消息体 */
	private String content;

	/** 消息扩展字段 */
	private String extra1;

	/** 消息扩展字段 */
	private String extra2;

	/** 消息扩展字段 */
	private String extra3;

	/** 扩展字段 */
	private String extra4;

	/** 扩展字段 */
	private String extra5;

	/** 扩展字段 */
	private String extra6;

	// /////////////////////////////////////消息发送信息/////////////////////////////////////////////
	/** 消息发送时间 */
	private long time;

	/** 消息接收时间 */
	private long receiveTime;

	// /////////////////////////////////////消息其他信息/////////////////////////////////////////////
	/** 消息展示类型 */
	private int displayType;

	/** 消息发送状态 */
	private int sendStatus;

	/** 消息读取状态 */
	private int readStatus = 1;

	/** 消息重复发送的次数 */
	private int retryCount;

	/** 消息推送状态 */
	private int pushStatus;

	// /////////////////////////////////////扩展字段/////////////////////////////////////////////
	/** 来源类型 */
	private int sourceType = 0;

	/** 来源ID */
	private int sourceId;

	/** 组类型 */
	private int groupType = 0;

	/** 组ID */
	private int groupId = 0;

	/** 启用状态 */
	private boolean enabled = true;

	/** 版本号 */
	private int version = 1;

	/**
	 * 设置发送方类型
	 * 
	 * @param fromType
	 *            :发送方类型
	 */
	public void setFromType(int fromType)
	{
		this.fromType = fromType;
	}

	/**
	 * 设置消息发送时间
	 * 
	 * @param time
	 *            :时间毫秒数
	 */
	public void setTime(long time)
	{
		this.time = time;
	}

	/**
	 * 获取消息ID值
	 * 
	 * return：消息ID
	 */
	public String getMsgId()
	{
		return msgId;
	}

	/**
	 * 设置接收方类型
	 * 
	 * @param toType
	 *            :接收方类型
	 */
	public void setToType(int toType)
	{
		this.toType = toType;
	}

	/**
	 * 设置消息接收时间
	 * 
	 * @param ReceiveTime
	 *            :消息接收时间
	 */
	public void setReceiveTime(long ReceiveTime)
	{
		this.receiveTime = ReceiveTime;
	}

	/**
	 * 设置消息ID
	 * 
	 * @param msgId
	 *            :消息ID
	 */
	public void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}

	/**
	 * 获取发送方ID
	 * 
	 * @return :发送方ID
	 */
	public String getFromId()
	{
		return fromId;
	}

	/**
	 * 设置消息内容类型
	 * 
	 * @param contentType
	 *            :消息内容类型
	 */
	public void setContentType(int contentType)
	{
		this.contentType = contentType;
	}

	/**
	 * 设置发送方ID
	 * 
	 * @param fromId
	 *            : 发送方ID
	 */
	public void setFromId(String fromId)
	{
		this.fromId = fromId;
	}

	/**
	 * 获取发送方姓名
	 * 
	 * @return :发送方姓名
	 */
	public String getFromName()
	{
		return fromName;
	}

	/**
	 * 设置消息类型
	 * 
	 * @param msgType
	 *            :消息类型
	 */
	public void setMsgType(int msgType)
	{
		this.msgType = msgType;
	}

	/**
	 * 设置发送方姓名
	 * 
	 * @param fromName
	 *            :发送方姓名
	 */
	public void setFromName(String fromName)
	{
		this.fromName = fromName;
	}

	@Override
	public int describeContents()
	{
		// Nothing special such as a file descriptor is written, so no content flags are set.
		return 0;
	}

	/**
	 * 获取接收方ID
	 * 
	 * @return :接收方ID
	 */
	public String getToId()
	{
		return toId;
	}

	/**
	 * 设置消息展示类型
	 * 
	 * @param displayType
	 *            ：消息展示类型
	 */
	public void setDisplayType(int displayType)
	{
		this.displayType = displayType;
	}

	/**
	 * 设置接收方姓名
	 * 
	 * @param toName
	 *            ：接收方姓名
	 */
	public void setToName(String toName)
	{
		this.toName = toName;
	}

	/**
	 * 对比两消息是否一致
	 * 
	 * @param value
	 *            :消息
	 */
	@Override
	public boolean equals(Object value)
	{
		if (!(value instanceof ChatMessage))
		{
			return false;
		}

		// Equal when msgId and retryCount both match; two null msgIds count as equal.
		// Any argument that is not a ChatMessage returns false.
		ChatMessage other = (ChatMessage) value;
		return TextUtils.equals(msgId, other.getMsgId()) && retryCount == other.getRetryCount();
	}

	@Override
	public int hashCode()
	{
		int result = msgId == null ? 0 : msgId.hashCode();
		return 31 * result + retryCount;
	}

	/**
	 * 获取接收方姓名
	 * 
	 * @return :接收方姓名
	 */
	public String getToName()
	{
		return toName;
	}

	/**
	 * 设置消息读取状态
	 * 
	 * @param read
	 *            ：消息读取状态
	 */
	public void setReadStatus(int read)
	{
		this.readStatus = read;
	}

	/**
	 * 设置发送方头像
	 * 
	 * @param content
	 *            ：发送方头像
	 */
	public void setFromAvatar(String content)
	{
		this.fromAvatar = content;
	}

	/**
	 * 获取消息内容类型
	 * 
	 * @return :消息内容类型
	 */
	public int getContentType()
	{
		return contentType;
	}

	/**
	 * 设置消息重复发送次数
	 * 
	 * @param retryCount
	 *            ：消息重试次数
	 */
	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	/**
	 * 设置接收方头像
	 * 
	 * @param content
	 *            ：接收方头像
	 */
	public void setToAvatar(String content)
	{
		this.toAvatar = content;
	}

	/**
	 * 获取消息类型
	 * 
	 * return：消息类型
	 */
	public int getMsgType()
	{
		return msgType;
	}

	/**
	 * 设置发送方部门名称
	 * 
	 * @param department
	 *            ：发送方部门名称
	 */
	public void setFromDept(String department)
	{
		this.fromDept = department;
	}

	/**
	 * 设置推送状态
	 * 
	 * @param pushStatus
	 *            ：推送状态
	 */
	public void setPushStatus(int pushStatus)
	{
		this.pushStatus = pushStatus;
	}

	/**
	 * 获取发送时间
	 * 
	 * @return :发送时间
	 */
	public long getTime()
	{
		// An unset time of 0 is replaced by the current clock on first read and kept, so later
		// reads return the same value.
		if (time == 0)
		{
			time = System.currentTimeMillis();
		}

		return time;
	}

	/**
	 * 设置接收方部门名称
	 * 
	 * @param department
	 *            ：接收方部门名称
	 */
	public void setToDept(String department)
	{
		this.toDept = department;
	}

	/**
	 * 获取消息内容
	 * 
	 * @return ： 消息内容
	 */
	public String getContent()
	{
		return content;
	}

	/**
	 * 设置消息内容
	 * 
	 * @param content
	 *            ：消息内容
	 */
	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * 获取扩展字段
	 * 
	 * @return :扩展字段
	 */
	public String getExtra2()
	{
		return extra2;
	}

	/**
	 * 设置扩展字段1
	 * 
	 * @param content
	 *            ：扩展字段1
	 */
	public void setExtra1(String content)
	{
		this.extra1 = content;
	}

	/**
	 * 获取扩展字段
	 * 
	 * @return :扩展字段
	 */
	public String getExtra3()
	{
		return extra3;
	}

	/**
	 * 设置扩展字段2
	 * 
	 * @param content
	 *            ：扩展字段2
	 */
	public void setExtra2(String content)
	{
		this.extra2 = content;
	}

	/**
	 * 获取消息展示类型
	 * 
	 * @return：消息展示类型
	 */
	public int getDisplayType()
	{
		return displayType;
	}

	/**
	 * 设置扩展字段3
	 * 
	 * @param content
	 *            ：扩展字段3
	 */
	public void setExtra3(String content)
	{
		this.extra3 = content;
	}

	/**
	 * 根据接收方类型和发送方类型计算消息展示类型
	 * 
	 * @return ：消息展示类型
	 */
	public int computeDisplayType()
	{
		// toType 2, 4, 5 and 0 are copied to displayType. For toType 1 it copies fromType only
		// when that is 1 or 5. Any other combination keeps the previous displayType, so the result
		// can depend on earlier state.
		if (toType == 2)
		{
			displayType = 2;
		}
		else if (toType == 1)
		{
			if (fromType == 1)
			{
				displayType = 1;
			}
			else if (fromType == 5)
			{
				displayType = 5;
			}
		}
		else if (toType == 5)
		{
			displayType = 5;
		}
		else if (toType == 4)
		{
			displayType = 4;
		}
		else if (toType == 0)
		{
			displayType = 0;
		}

		return displayType;
	}

	/**
	 * 设置扩展字段4
	 * 
	 * @param content
	 *            ：扩展字段4
	 */
	public void setExtra4(String content)
	{
		this.extra4 = content;
	}

	/**
	 * 获取消息发送状态
	 * 
	 * @return :消息发送状态
	 */
	public int getSendStatus()
	{
		return sendStatus;
	}

	public void setSendStatus(int sendStatus)
	{
		this.sendStatus = sendStatus;
	}

	public String getFromDept()
	{
		return fromDept;
	}

	/**
	 * 设置发送方所属企业名称
	 * 
	 * @param content
	 *            ：所属企业名称
	 */
	public void setFromCompany(String content)
	{
		this.fromCompany = content;
	}

	/**
	 * 获取消息读取状态
	 * 
	 * @return ：消息读取状态
	 */
	public int getReadStatus()
	{
		return readStatus;
	}

	/**
	 * 设置接收方所属企业名称
	 * 
	 * @param content
	 *            ：所属企业名称
	 */
	public void setToCompany(String content)
	{
		this.toCompany = content;
	}

	/**
	 * 获取消息重复发送次数
	 * 
	 * @return :消息重复发送次数
	 */
	public int getRetryCount()
	{
		return retryCount;
	}

	/**
	 * 获取推送状态
	 * 
	 * @return ：获取推送状态
	 */
	public int getPushStatus()
	{
		return pushStatus;
	}

	/**
	 * 获取发送方所属企业名称
	 * 
	 * @return :发送方所属企业名称
	 */
	public String getFromCompany()
	{
		return fromCompany;
	}

	/**
	 * 获取接收方所属企业名称
	 * 
	 * @return ：接收方所属企业名称
	 */
	public String getToCompany()
	{
		return toCompany;
	}

	/**
	 * 从消息内容中获取标题
	 * 
	 * @return :标题
	 */
	public String getTitleFromJson()
	{
		try
		{
			// Returns an empty string when content is not JSON or has no title.
			// getTitleFromContent returns null in the same cases.
			JSONObject json = new JSONObject(getContent());
			if (json.has("title"))
			{
				Log.d("BaseMessageModel", "getMsgTitle:" + json.getString("title"));
				return json.getString("title");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 获取brief内容
	 * 
	 * @return ：brief内容
	 */
	public String getBriefFromContent()
	{
		JSONObject json;
		String brief = null;
		try
		{
			// Any failure, whether non-JSON content or a missing brief key, is logged and gives
			// null.
			json = new JSONObject(content);
			brief = json.getString("brief");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return brief;
	}

	/**
	 * 获取title内容
	 * 
	 * @return :title内容
	 */
	public String getTitleFromContent()
	{
		JSONObject json;
		String title = null;
		try
		{
			// Like getBriefFromContent: a failure is logged and the result is null.
			json = new JSONObject(content);
			title = json.getString("title");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return title;
	}

	/**
	 * Converts the message to a JSON string
	 */
	public String toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			// Only id, type, routing fields and content are written. Times, statuses and extras
			// are left out. A null value removes its key, so null fields do not appear.
			json.put("msgId", msgId);
			json.put("msgType", msgType);
			json.put("fromCompany", fromCompany);
			json.put("fromId", fromId);
			json.put("fromName", fromName);
			json.put("fromType", fromType);
			json.put("toCompany", toCompany);
			json.put("toId", toId);
			json.put("toName", toName);
			json.put("toType", toType);
			json.put("content", content);
			json.put("contentType", contentType);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * 生成消息预览文本
	 */
	public static String buildPreview(ChatMessage msgCommon)
	{
		String content = null;
		if (msgCommon.getMsgType() == 97)
		{

		}

		// Only display types 1, 2, 4 and 5 build a preview body; any other type leaves content null
		// before the sender-prefix step.
		switch (msgCommon.getDisplayType())
		{
			case 1:
			case 2:
			case 4:
			case 5:

				switch (msgCommon.getMsgType())
				{
					// Message types 0 and 8 fall through with a null body.
					case 0:
						break;
					case 1: // 文本消息
						content = msgCommon.getContent();
						break;
					case 2: // 图片消息
						content = "[图片]";
						break;
					case 3: // 文件消息
						content = "[文件]";
						break;
					case 4: // 音频消息
						content = "[音频]";
						break;
					case 5: // 视频消息
						content = "[视频]";
						break;
					case 6: // 语音消息
						content = "[语音]";
						break;
					case 7: // 位置消息
						content = "[位置信息]";
						break;
					case 8:
						break;
					case 10:
						content = "[分享]";
						break;
					case 11:
					{
						content = msgCommon.getBriefFromContent();
						break;
					}
					case 12:
						content = msgCommon.getTitleFromContent();
						break;
					// Unlisted message types use the JSON brief, which is null when content has
					// none.
					default:
						content = msgCommon.getBriefFromContent();
						break;
				}

				break;
			default:
				break;
		}

		// 发送方名字：消息内容
		if (msgCommon.getDisplayType() == 2 || msgCommon.getDisplayType() == 4)
		{
			content = msgCommon.getFromName() + ": " + content;
		}

		if (msgCommon.getDisplayType() == 5)
		{
			// For display type 5, image (2) and voice (6) messages replace the preview with the
			// JSON title when one is present.
			if (msgCommon.getMsgType() == 2 || msgCommon.getMsgType() == 6)
			{
				String title = msgCommon.getTitleFromJson();
				if (!TextUtils.isEmpty(title))
				{
					content = title;
				}
			}
		}

		return content;
	}

	protected ChatMessage(Parcel in)
	{
		// Fields are read in exactly the order writeToParcel writes them; any field added, removed
		// or moved must change both methods together.
		msgId = in.readString();
		msgType = in.readInt();
		contentType = in.readInt();
		fromType = in.readInt();
		fromId = in.readString();
		fromName = in.readString();
		fromCompany = in.readString();
		fromDept = in.readString();
		fromAvatar = in.readString();
		toId = in.readString();
		toName = in.readString();
		toType = in.readInt();
		toCompany = in.readString();
		toDept = in.readString();
		toAvatar = in.readString();

		content = in.readString();
		time = in.readLong();
		receiveTime = in.readLong();

		extra1 = in.readString();
		extra2 = in.readString();
		extra3 = in.readString();

		displayType = in.readInt();
		sendStatus = in.readInt();
		readStatus = in.readInt();
		retryCount = in.readInt();
		pushStatus = in.readInt();
		extra4 = in.readString();
		extra5 = in.readString();
		extra6 = in.readString();

		sourceType = in.readInt();
		sourceId = in.readInt();
		groupType = in.readInt();
		groupId = in.readInt();
		// The boolean is stored as one byte; any nonzero byte reads back as true.
		enabled = in.readByte() != 0;
		version = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order here is the wire layout the Parcel constructor expects.
		dest.writeString(msgId);
		dest.writeInt(msgType);
		dest.writeInt(contentType);
		dest.writeInt(fromType);
		dest.writeString(fromId);
		dest.writeString(fromName);
		dest.writeString(fromCompany);
		dest.writeString(fromDept);
		dest.writeString(fromAvatar);
		dest.writeString(toId);
		dest.writeString(toName);
		dest.writeInt(toType);
		dest.writeString(toCompany);
		dest.writeString(toDept);
		dest.writeString(toAvatar);
		dest.writeString(content);
		dest.writeLong(time);
		dest.writeLong(receiveTime);
		dest.writeString(extra1);
		dest.writeString(extra2);
		dest.writeString(extra3);
		dest.writeInt(displayType);
		dest.writeInt(sendStatus);
		dest.writeInt(readStatus);
		dest.writeInt(retryCount);
		dest.writeInt(pushStatus);
		dest.writeString(extra4);
		dest.writeString(extra5);
		dest.writeString(extra6);
		dest.writeInt(sourceType);
		dest.writeInt(sourceId);
		dest.writeInt(groupType);
		dest.writeInt(groupId);
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeInt(version);
	}

	/**
	 * Required by Parcelable; rebuilds each message through the Parcel constructor.
	 */
	public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>()
	{
		@Override
		public ChatMessage createFromParcel(Parcel in)
		{
			return new ChatMessage(in);
		}

		@Override
		public ChatMessage[] newArray(int size)
		{
			return new ChatMessage[size];
		}
	};

	/**
	 * 构造方法
	 */
	public ChatMessage()
	{
	}

	@Override
	public String toString()
	{
		// Shows only id and content.
		return "msgId: " + msgId + "; content: " + content;
	}
}
