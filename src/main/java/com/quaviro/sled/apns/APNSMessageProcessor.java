/*
 * Routes incoming messages to a processor chosen by talk-with type and turns the results into
 * broadcasts and a batched system notification. process runs each message on a new thread while
 * holding the tempMsgList lock, dispatches it, and then starts the receipt service for its id.
 * Every processor gets the same two listeners. beforProcessListener fills in direction, send
 * status, counterpart and keyword and saves the message. finishProcessListener either remembers
 * the newest unread message during offline reception or queues the message, and the handler
 * flushes the queue as one broadcast and at most one notification.
 */
package com.quaviro.sled.apns;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.prinono.app.UpdateBuilder;
import com.quaviro.BingoApplication;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.apns.processor.AccountProcessor;
import com.quaviro.sled.apns.processor.GroupProcessor;
import com.quaviro.sled.apns.processor.OrgProcessor;
import com.quaviro.sled.apns.processor.PrivateProcessor;
import com.quaviro.sled.apns.processor.ProcessInterface;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.common.R;
import com.quaviro.sled.dao.MessageOperateApi;
import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.tcp.link.LinkMessageClient;
import com.quaviro.util.ACache;
import com.quaviro.util.LogPrint;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息处理
 */
public class APNSMessageProcessor {

	/**
	 * ACache key: when a non-empty string is stored under it, pushNotification prefixes the
	 * notification text with an @ marker.
	 */
	public static final String MSG_AT_FOR_NOTIFY_KEY = "MSG_AT_FOR_NOTIFY_KEY";
	private static APNSMessageProcessor instance;
	/**
	 * Holds messages waiting for the handler's next flush; it is also the lock shared by process
	 * threads, the finish listener, setRecievingOffLineMsg and the handler.
	 */
	private List<MessageModel> tempMsgList;

	private APNSNotificationManager apnsNtfMgr;
	private Context mContext = null;
	/**
	 * Values for arg1 of handler messages: MSG_NTF_ALL lets a flush post a notification, while
	 * MSG_NTF_NULL only broadcasts.
	 */
	public static final int MSG_NTF_NULL = 0;
	public static final int MSG_NTF_SOUND_ONLY = 1;
	public static final int MSG_NTF_ALL = 2;

	/**
	 * While true, finishProcessListener keeps only the newest unread message in lastOffLineMsg, so
	 * a burst of offline messages yields a single notification when the flag is cleared.
	 */
	private boolean isRecievingOffLineMsg = false;
	private MessageModel lastOffLineMsg = null;

	private ProcessInterface.BeforProcessListener beforProcessListener = new ProcessInterface.BeforProcessListener() {

		@Override
		public boolean process(MessageModel receiverMsg) {
			String currLoginUserId = AuthManager.getLoginInfo().getUserId();
			// 每条消息必有of=发送方：0 (0是自己，1是别人):
			int isReceived = receiverMsg.getFromId().equals(currLoginUserId) ? 0 : 1;
			receiverMsg.setIsReceived(isReceived);
			// 每条推送或获取的消息都设置发送状态
			int sendStatus = 3;
			receiverMsg.setSendStatus(sendStatus);
			receiverMsg.setCreatedTime(System.currentTimeMillis());
			String talkWithCompany = receiverMsg.getFromCompany();
			String talkWithId = receiverMsg.getFromId();
			String talkWithName = receiverMsg.getFromName();
			// For the login user's own messages the counterpart is the recipient; otherwise it is
			// the sender.
			if (talkWithId.equals(currLoginUserId)) {
				talkWithCompany = receiverMsg.getToCompany();
				talkWithId = receiverMsg.getToId();
				talkWithName = receiverMsg.getToName();
			}
			receiverMsg.setTalkWithCompany(talkWithCompany);
			receiverMsg.setTalkWithId(talkWithId);
			receiverMsg.setTalkWithName(talkWithName);
			// For talk-with types 2 and 4 the counterpart is always the to-side, whoever sent the
			// message, overriding the choice above.
			switch (receiverMsg.getTalkWithType()) {
			case 2:
				receiverMsg.setTalkWithCompany(receiverMsg.getToCompany());
				receiverMsg.setTalkWithId(receiverMsg.getToId());
				receiverMsg.setTalkWithName(receiverMsg.getToName());
				break;
			case 4:
				receiverMsg.setTalkWithCompany(receiverMsg.getToCompany());
				receiverMsg.setTalkWithId(receiverMsg.getToId());
				receiverMsg.setTalkWithName(receiverMsg.getToName());
				break;
			}
			// 关键字
			String keyword = MessageModel.generateKeyword(receiverMsg, currLoginUserId);
			receiverMsg.setKeyword(keyword);
			MessageOperateApi.saveMessage(receiverMsg);
			processRptMsg(receiverMsg);
			return false;
		}
	};
	
	private ProcessInterface.FinishProcessListener finishProcessListener = new ProcessInterface.FinishProcessListener() {
		
		@Override
		public void process(MessageModel bean) {
			// Messages of type 66 are never broadcast or queued for notification here.
			if (bean.getMsgType() != 66) {
				synchronized (tempMsgList) {
					if (isRecievingOffLineMsg) {
						// During offline reception, read messages are neither broadcast nor
						// queued, and each unread one overwrites the previous one.
						if(bean.getIsRead() == 0){//未读
							lastOffLineMsg = bean;
						}
					} else {
						addOneMsgToNotifyList(bean);
					}
				}
			}
		}
	};

	// -------------------------------------------------------------
	// constructor

	private APNSMessageProcessor(Context ctx) {
		mContext = ctx;
		apnsNtfMgr = new APNSNotificationManager();
		tempMsgList = new ArrayList<MessageModel>();
	}

	public static APNSMessageProcessor getInstance(Context ctx) {
		if (instance == null) {
			instance = new APNSMessageProcessor(ctx);
		}
		return instance;
	}

	/**
	 * Returns false at once while the work runs on a fresh thread. Because the whole dispatch
	 * holds tempMsgList, messages are handled one at a time. The receipt service is started for
	 * every message, including types that match no case.
	 */
	public boolean process(final MessageModel bean) {
		LogPrint.debug("process", "APNSMessageProcessor to string" + this.toString());

		new Thread(new Runnable() {

			@Override
			public void run() {
				LogPrint.debug("lock before");
				synchronized (tempMsgList) {
					LogPrint.debug("locked");
					// The derived type is stored on the bean before dispatch, so the listeners and
					// the notification text can read it.
					int talkWithType = bean.getTalkWithTypeByFromAndToType();
					bean.setTalkWithType(talkWithType);
					switch (bean.getTalkWithType()) {
					case 1:
						processPrivate(bean);
						break;
					case 5:
						processAccount(bean);
						break;
					case 2:
						processGroup(bean);
						break;
					case 4:
						processOrg(bean);
						break;
					}
					Intent intent = new Intent(CommonStatic.ACTION_APNS_SEND_RPNTF_SERVICE);
					intent.putExtra("msgId", bean.getMsgId());
					BingoApplication.getInstance().startService(intent);
				}

			}
		}).start();

		return false;
	}

	public void cancelNotification() {
		this.apnsNtfMgr.cancelNotification();
	}

	/**
	 * Reports the outcome of an outgoing message. It stores the new send status, applies receipt
	 * handling if the message is of type 97, and then broadcasts the result.
	 */
	public void processSendResult(Context context, MessageModel msg) {
		// 通知发送结果
		Intent intent2 = new Intent(CommonStatic.ACTION_SEND_MSG_RESPONSE);
		intent2.putExtra("msgId", msg.getMsgId());
		intent2.putExtra("result", msg.getSendStatus());
		intent2.putExtra("sendTime", msg.getSendTime());
		intent2.putExtra("from", "send_success");
		MessageOperateApi.updateMsgSendStatus(msg.getMsgId(), msg.getSendStatus());
		processRptMsg(msg);
		context.sendBroadcast(intent2);
	}

	/**
	 * For type 97 the content is a comma-separated list of message ids, and each id's
	 * receipt_status is set to 3; for example, content "a,b" runs two updates. Exceptions such as
	 * a null content are printed and swallowed, so any ids after a failing one are skipped.
	 */
	protected void processRptMsg(MessageModel msg) {
		if (msg.getMsgType() == 97) {
			String content = msg.getContent();
			String[] msgIds;
			try {
				msgIds = content.split(",");
				for (String id : msgIds) {
					new UpdateBuilder(MessageModel.class).set("receipt_status=?", 3).where("msg_id=?", id).execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Read messages are broadcast at once on their own. For an unread one, any pending flush is
	 * removed, the bean is added, and a new flush is scheduled 500 ms later. A steady stream
	 * therefore keeps postponing the flush until the list passes its size limit, which flushes
	 * immediately.
	 */
	private void addOneMsgToNotifyList(MessageModel bean) {
		LogPrint.debug("addOneMsgToNotifyList: ");
		if (bean.getIsRead() == 1) {
			Intent offlineDataIntent = new Intent(CommonStatic.ACTION_RECEIVE_ONE_MSG);
			offlineDataIntent.putExtra("msg_list", new String[]{bean.getMsgId()});
			this.mContext.sendBroadcast(offlineDataIntent);
		} else {
			synchronized (tempMsgList) {
				handler.removeMessages(0);
				tempMsgList.add(bean);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				String currTalkWithId = LinkMessageClient.currTalkWithId;
				// When LinkMessageClient.currTalkWithId contains the bean's counterpart id, the
				// immediate-flush limit is 20. Without an onStop suffix the flush only broadcasts;
				// with the suffix, or for other counterparts (limit 100), it may notify.
				if (currTalkWithId != null && currTalkWithId.contains(bean.getTalkWithId())) {
					if (currTalkWithId.endsWith("onStop")) {
						msg.arg1 = MSG_NTF_ALL;
						if (tempMsgList.size() > 20)
							handler.sendMessage(msg);
						else
							handler.sendMessageDelayed(msg, 500);
					} else {
						msg.arg1 = MSG_NTF_NULL;
						if (tempMsgList.size() > 20)
							handler.sendMessage(msg);
						else
							handler.sendMessageDelayed(msg, 500);
					}
				} else {
					msg.arg1 = MSG_NTF_ALL;
					if (tempMsgList.size() > 100)
						handler.sendMessage(msg);
					else
						handler.sendMessageDelayed(msg, 500);
				}
			}
		}
	}

	/**
	 * Flushes the batch with one ACTION_RECEIVE_ONE_MSG broadcast carrying all queued ids. If arg1
	 * is MSG_NTF_ALL and at least one queued message is unread and from another user while logged
	 * in, it notifies for the last queued message, even if that one is read or the user's own. A
	 * non-empty list is always cleared.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			synchronized (tempMsgList) {
				int size = tempMsgList.size();
				if (size > 0) {
					String[] idList1 = new String[size];
					int isReaded = 1;
					for (int i = 0; i < size; i++) {
						MessageModel tmpMsg = tempMsgList.get(i);
						idList1[i] = tmpMsg.getMsgId();
						if (tmpMsg.getIsRead() == 0 && AuthManager.isLogin()
								&& !tmpMsg.getFromId().equals(AuthManager.getLoginInfo().getUserId()))
							isReaded = tmpMsg.getIsRead();
					}
					Intent offlineDataIntent = new Intent(CommonStatic.ACTION_RECEIVE_ONE_MSG);
					offlineDataIntent.putExtra("msg_list", idList1);
					mContext.sendBroadcast(offlineDataIntent);
					if (msg.arg1 == MSG_NTF_ALL && isReaded == 0) {
						MessageModel lastNotifyMsgModel = null;
						int i = size - 1;
						if (i >= 0) {
							MessageModel tmpMsgModel = tempMsgList.get(i);
							lastNotifyMsgModel = tmpMsgModel;
						}
						if (lastNotifyMsgModel != null) {
							apnsNtfMgr.pushNotification(mContext, lastNotifyMsgModel);
						}
					}
					tempMsgList.clear();
				}
			}
		};
	};

	// -------------------------------------------------------------
	// private processor

	private ProcessInterface privateProcessor = null;
	private ProcessInterface groupProcessor = null;
	private ProcessInterface orgProcessor = null;
	private ProcessInterface accountProcessor = null;

	/**
	 * Each processor is created lazily on first use and wired to the shared listeners; this runs
	 * inside the tempMsgList lock held by process.
	 */
	private boolean processPrivate(MessageModel bean) {
		if (privateProcessor == null) {
			privateProcessor = new PrivateProcessor(mContext);
			privateProcessor.setBeforProcessListener(beforProcessListener);
			privateProcessor.setFinishProcessListener(finishProcessListener);
		}
		return privateProcessor.process(bean);
	}

	private boolean processGroup(MessageModel bean) {
		if (groupProcessor == null) {
			groupProcessor = new GroupProcessor(mContext);
			groupProcessor.setBeforProcessListener(beforProcessListener);
			groupProcessor.setFinishProcessListener(finishProcessListener);
		}
		return groupProcessor.process(bean);
	}

	private boolean processOrg(MessageModel bean) {
		if (orgProcessor == null) {
			orgProcessor = new OrgProcessor(mContext);
			orgProcessor.setBeforProcessListener(beforProcessListener);
			orgProcessor.setFinishProcessListener(finishProcessListener);
		}
		return orgProcessor.process(bean);
	}

	private boolean processAccount(MessageModel bean) {
		if (accountProcessor == null) {
			accountProcessor = new AccountProcessor(mContext);
			accountProcessor.setBeforProcessListener(beforProcessListener);
			accountProcessor.setFinishProcessListener(finishProcessListener);
		}
		return accountProcessor.process(bean);
	}

	// -----------------------------------------------------
	@SuppressWarnings("deprecation")
	public class APNSNotificationManager {
		/**
		 * Because the id is fixed, each new notification replaces the previous one, and
		 * cancelNotification removes it.
		 */
		public static final int NTF_ID = 100001;
		private MediaPlayer mediaPlayer = null;
		private Vibrator vibrator = null;
		private Context context;

		/**
		 * Messages of type 0 produce nothing. isNoDisturbing is always false here, so vibration
		 * and sound always run. The context field is set before getNtfContent reads it.
		 */
		public void pushNotification(Context context, MessageModel receiveMsg) {
			if (receiveMsg.getMsgType() != 0) {
				this.context = context;
				String tickerText = getTickerText(receiveMsg);
				String[] titleAndContent = getNtfContent(receiveMsg);
				if (titleAndContent != null) {
					// This class never writes or clears this key, so the @ prefix lasts as long as
					// the cached value does.
					String msgAt = ACache.get(BingoApplication.getInstance()).getAsString(MSG_AT_FOR_NOTIFY_KEY);
					if(TextUtils.isEmpty(msgAt)) {
						
					} else {
						titleAndContent[1] = "[有人@我]" + titleAndContent[1];
					}
					
					String contentTitle = titleAndContent[0];
					String contentText = titleAndContent[1];
					boolean isNoDisturbing = false;
					vibrateAndSound(context, isNoDisturbing);
					showNotification(context, isNoDisturbing, tickerText, contentTitle, contentText);
					LogPrint.debug("showNotification");
				}
			}
		}

		public boolean isPlaying() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				return true;
			}
			return false;
		}

		public void cancelNotification() {
			try {
				// Uses the outer mContext rather than the inner context field, so cancelling works
				// even before any push has set that field.
				NotificationManager ntfMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				ntfMgr.cancel(NTF_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The ticker is the counterpart name. Types 1 and 5 add ": " plus a summary, and type 2
		 * also inserts the sender name. Message type 1 content over 50 characters is cut to 50
		 * plus "...", so 80 characters become 53. Other talk-with types leave only the name.
		 */
		private String getTickerText(MessageModel msg) {
			String ret = msg.getTalkWithName();
			switch (msg.getTalkWithType()) {
			case 1:
			case 5:
				ret += ": ";
				if (msg.getMsgType() == 1) {
					String content = msg.getContent();
					int length = content.length();
					if (length > 50) {
						if (length > 50)
							length = 50;
						ret += content.substring(0, length) + "...";
					} else
						ret += content;
				} else if (msg.getMsgType() == 2) {
					ret += "[图片]";
				} else if (msg.getMsgType() == 6) {
					ret += "[语音]";
				} else if (msg.getMsgType() == 3) {
					ret += "[文件]";
				} else if (msg.getMsgType() == 5) {
					ret += "[视频]";
				} else if (msg.getMsgType() == 4) {
					ret += "[音频]";
				} else if (msg.getMsgType() == 7) {
					ret += "[位置信息]";
				} else if (msg.getMsgType() == 10) {
					ret += "[分享]";
				} else if (msg.getMsgType() == 11) {
					ret += msg.getAppBrief();
				} else if (msg.getMsgType() == 12) {
					ret += msg.getTitle();
				} else {
					ret += msg.getAppBrief();
				}
				break;
			case 2:
				ret += " " + msg.getFromName() + ": ";
				if (msg.getMsgType() == 1) {
					String content = msg.getContent();
					int length = content.length();
					if (length > 50) {
						if (length > 50)
							length = 50;
						ret += content.substring(0, length) + "...";
					} else
						ret += content;
				} else if (msg.getMsgType() == 4) {
					ret += "[音频]";
				} else if (msg.getMsgType() == 2) {
					ret += "[图片]";
				} else if (msg.getMsgType() == 6) {
					ret += "[语音]";
				} else if (msg.getMsgType() == 3) {
					ret += "[文件]";
				} else if (msg.getMsgType() == 5) {
					ret += "[视频]";
				} else if (msg.getMsgType() == 7) {
					ret += "[位置信息]";
				} else if (msg.getMsgType() == 10) {
					ret += "[分享]";
				} else if (msg.getMsgType() == 12) {
					ret += msg.getTitle();
				} else {
					ret += msg.getAppBrief();
				}
				break;

			}
			return ret;
		}

		/**
		 * getUnreadInfo yields [counterparts with unread messages, total unread messages]. With 3
		 * and 7 the text counts both; with 1 and 4 it names the counterpart and the count; with 1
		 * and 1 it reuses the ticker. With 0 both strings stay empty, and the notification is
		 * still posted.
		 */
		private String[] getNtfContent(MessageModel msg) {
			String[] ret = new String[] { "", "" };
			int[] unreadInfo = MessageOperateApi.getUnreadInfo();
			int unreadedPersonNum = unreadInfo[0];
			int unreadedNum = unreadInfo[1];
			if (unreadedPersonNum > 1) {
				String ntf = unreadedPersonNum + "个联系人发来" + unreadedNum + "条信息。";
				ret = new String[] { context.getResources().getString(R.string._app_name), ntf };
			} else if (unreadedPersonNum == 1) {
				if (unreadedNum > 1) {
					String ntf = msg.getTalkWithName() + "发来" + unreadedNum + "条信息。";
					ret = new String[] { context.getResources().getString(R.string._app_name), ntf };
				} else {
					ret = new String[] { context.getResources().getString(R.string._app_name), getTickerText(msg) };
				}
			}
			return ret;
		}

		private void vibrateAndSound(Context context, boolean isNoDisturbing) {
			try {
				if (vibrator == null) {
					vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				}
				// 震动
				if (!isNoDisturbing) {
					// The pattern alternates off and on durations in milliseconds, and repeat
					// index -1 plays it once.
					long[] pattern = { 100, 200, 100, 300 }; // 停止，震动，停止，震动
					vibrator.vibrate(pattern, -1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void showNotification(Context context, boolean isNoDisturbing, String tickerText, String contentTitle, String contentText) {
			try {
				NotificationManager ntfMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The activity is looked up by name at run time; if it is missing, the exception
				// is caught and no notification is posted.
				Intent intent = new Intent(BingoApplication.getInstance(), Class.forName("com.quaviro.sled.activity.MessageCenterActivity"));
				intent.putExtra("from_ntf", true);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// With request code 0 and no flags, an existing matching PendingIntent is returned
				// as it is rather than updated.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
				Notification ntf = new Notification(R.drawable._jmt_app_icon_notification, tickerText, System.currentTimeMillis());
				ntf.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
				ntf.defaults |= Notification.DEFAULT_LIGHTS;

				if (!isNoDisturbing) {
					ntf.defaults |= Notification.DEFAULT_SOUND;
				}
				ntf.flags |= Notification.FLAG_AUTO_CANCEL;
				ntfMgr.notify(NTF_ID, ntf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public boolean isRecievingOffLineMsg() {
		return isRecievingOffLineMsg;
	}

	/**
	 * Clearing the flag passes the remembered unread message to addOneMsgToNotifyList, so one
	 * notification covers the whole offline batch. The nested synchronized on the same list
	 * re-enters without blocking.
	 */
	public void setRecievingOffLineMsg(boolean isRecievingOffLineMsg) {
		synchronized (tempMsgList) {
			this.isRecievingOffLineMsg = isRecievingOffLineMsg;
			if(!isRecievingOffLineMsg && lastOffLineMsg != null) {
				addOneMsgToNotifyList(lastOffLineMsg);
				lastOffLineMsg = null;
			}
		}
	}
}
