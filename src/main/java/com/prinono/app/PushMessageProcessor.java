/*
 * Singleton that runs each incoming push message on a new thread under the pendingList lock. It
 * routes the message by type to one of three lazily built processors that share a single filter
 * and a single callback, then starts a service with the message id. The filter stamps and caches
 * the message and never consumes it. Because doProcess returns false, the callback then either
 * holds the message while the app is in the foreground or broadcasts it. Broadcast messages are
 * batched in pendingList, and a Handler flushes them after 500 ms, or at once past a size
 * threshold, showing notifications when arg1 is 2.
 */
package com.prinono.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PushMessageProcessor {
    /**
     * Created on the first getInstance call; later calls ignore their ctx argument.
     */
    private static PushMessageProcessor instance = null;
    private Context context = null;
    /**
     * Read by postCallback and written in setForeground, both under the pendingList lock.
     */
    private boolean foreground = false;

    private NotificationHelper notifier;
    /**
     * Messages waiting for the handler's flush. The list is also the monitor that guards
     * processing, foreground and pendingMessage.
     */
    private List<MessageModel> pendingList;

    /**
     * Holds at most one message; each newly held message replaces the previous one.
     */
    private MessageModel pendingMessage = null;

    private MessageProcessor.MessageFilter preFilter = new MessageProcessor.MessageFilter() {

        @Override
        public boolean accept(MessageModel pm) {
            // Marks the message unsent (send status 0) with push status 3 and stamps the receive
            // time before caching it. Returning false lets doProcess and the callback run.
            pm.setSendStatus(0);
            pm.setPushStatus(3);
            pm.setTime(System.currentTimeMillis());
            String fc = pm.getFromCompany();
            String fi = pm.getFromId();
            String fn = pm.getFromName();

            pm.setFromCompany(fc);
            pm.setFromId(fi);
            pm.setFromName(fn);

            // Types 2 and 4 take their sender fields from the recipient fields; every other type
            // keeps its own.
            switch (pm.getType()) {
                case 2:
                    pm.setFromCompany(pm.getToCompany());
                    pm.setFromId(pm.getToId());
                    pm.setFromName(pm.getToName());
                    break;
                case 4:
                    pm.setFromCompany(pm.getToCompany());
                    pm.setFromId(pm.getToId());
                    pm.setFromName(pm.getToName());
                    break;
            }

            pm.setPreview(MessageModel.buildPreview(pm));
            // MessageCache drops a duplicate id, but the message still continues through
            // processing.
            MessageCache.addMessage(pm);

            parseMessageList(pm);
            return false;
        }

    };

    private MessageProcessor.MessageCallback postCallback = new MessageProcessor.MessageCallback() {

        @Override
        public void onMessage(MessageModel pm) {
            // msgType 66 is neither held nor broadcast.
            if (pm.getMsgType() == 66) {
                return;
            }
            // preFilter sets send status 0, so in the foreground every message is held and only
            // the newest one survives.
            if (foreground) {
                // keep the latest unprocessed message until the app leaves the foreground
                if (pm.getSendStatus() == 0) {
                    pendingMessage = pm;
                }
            } else {
                broadcastMessage(pm);
            }
        }

    };

    /**
     * Bound to the looper of the thread that first calls getInstance, which therefore needs a
     * Looper. Flushes run on that thread, not on the worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (pendingList) {
                int size = pendingList.size();
                String[] array = null;
                if (size > 0) {
                    array = new String[size];
                    int status = 1;
                    for (int i = 0; i < size; i++) {
                        MessageModel m = pendingList.get(i);
                        array[i] = m.getMsgId();
                        // status ends at 0 if any pending message has send status 0, and stays 1
                        // otherwise; for example, statuses [1, 0, 1] give 0.
                        status = m.getSendStatus() == 0 ? m.getSendStatus() : status;
                    }

                    // Notifications are shown only for arg1 2 when some message is unsent, newest
                    // first because the list is walked backwards. The batch is cleared in either
                    // case.
                    if (msg.arg1 == 2 && status == 0) {
                        for (int i = size - 1; i >= 0; i--) {
                            MessageModel pm = pendingList.get(i);
                            showMessage(pm);
                        }

                    }
                    pendingList.clear();
                }
            }

        }
    };

    private MessageProcessor singleProcessor = null;
    private MessageProcessor batchProcessor = null;
    private MessageProcessor offlineProcessor = null;
    private MessageProcessor reserveProcessor = null;

    private PushMessageProcessor(Context ctx) {
        this.context = ctx;
        this.notifier = new NotificationHelper();
        this.pendingList = new ArrayList<MessageModel>();
    }

    /**
     * Lazily creates the singleton; only the ctx of the first call is kept.
     */
    public static PushMessageProcessor getInstance(Context ctx) {
        if (instance == null) {
            instance = new PushMessageProcessor(ctx);
        }
        return instance;
    }

    private void parseMessageList(MessageModel pm) {
        if (pm.getMsgType() == 97) {
            String content = pm.getContent();
            try {
                String[] parts = content.split(",");
                for (String part : parts) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void broadcastMessage(MessageModel pm) {
        // Send status 1 is broadcast at once with a one-element msg_list. Any other status is
        // broadcast too and then queued for the batched flush.
        if (pm.getSendStatus() == 1) {
            Intent intent = new Intent(PushActions.receiveOneMsg);
            intent.putExtra("msg_list", new String[]{pm.getMsgId()});
            intent.setPackage(AppInfo.packageName);
            context.sendBroadcast(intent);
        } else {
            synchronized (pendingList) {
                Intent intent = new Intent(PushActions.receiveOneMsg);
                intent.putExtra("msg_list", new String[]{pm.getMsgId()});
                intent.setPackage(AppInfo.packageName);
                context.sendBroadcast(intent);
                // Removing the pending flush before posting a new one restarts the 500 ms window.
                // A steady stream therefore keeps postponing the flush until the size threshold
                // forces it.
                handler.removeMessages(0);
                pendingList.add(pm);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                String mCurrentTag = TcpPushService.instanceTag;
                // If the service tag is null or does not contain the message's channel, the flush
                // always shows notifications and runs at once past 100 queued messages. Otherwise
                // the threshold is 20, and notifications show only when the tag ends with onStop;
                // for example, the 21st queued message flushes immediately.
                if (mCurrentTag == null || !mCurrentTag.contains(pm.getChannel())) {
                    msg.arg1 = 2;
                    if (pendingList.size() > 100) {
                        handler.sendMessage(msg);
                    } else {
                        handler.sendMessageDelayed(msg, 500);
                    }
                } else {
                    if (mCurrentTag.endsWith("onStop")) {
                        msg.arg1 = 2;
                    } else {
                        msg.arg1 = 0;
                    }
                    if (pendingList.size() > 20) {
                        handler.sendMessage(msg);
                    } else {
                        handler.sendMessageDelayed(msg, 500);
                    }
                }
            }
        }
    }

    /**
     * msgType 0 and 2 become notifications, and msgType 1 is rebroadcast with the model within the
     * package. Any other type is dropped.
     */
    private void showMessage(MessageModel pm) {
        if (pm != null) {
            Log.i("kkkkkk", pm.getMsgType() + "");
            if (pm.getMsgType() == 2 || pm.getMsgType() == 0) {
                notifier.show(context, pm);
            } else if (pm.getMsgType() == 1) {
                Intent intent = new Intent();
                intent.setAction("com.melvirex.sled.android.pushservice.action.MESSAGE");
                intent.setPackage(AppInfo.packageName);
                intent.putExtra("message.model.key", pm);
                context.sendBroadcast(intent);
            }

        }
    }

    /**
     * Each runner builds its processor on first use and reuses it. All three share preFilter and
     * postCallback, so they differ only in processor class.
     */
    private boolean runSingleProcessor(MessageModel pm) {
        if (singleProcessor == null) {
            singleProcessor = new DefaultTypeProcessor(context);
            singleProcessor.addFilter(preFilter);
            singleProcessor.addCallback(postCallback);
        }
        return singleProcessor.handle(pm);
    }

    private boolean runBatchProcessor(MessageModel pm) {
        if (batchProcessor == null) {
            batchProcessor = new BatchTypeProcessor(context);
            batchProcessor.addFilter(preFilter);
            batchProcessor.addCallback(postCallback);
        }

        return batchProcessor.handle(pm);
    }

    private boolean runOfflineProcessor(MessageModel pm) {
        if (offlineProcessor == null) {
            offlineProcessor = new AlternateTypeProcessor(context);
            offlineProcessor.addFilter(preFilter);
            offlineProcessor.addCallback(postCallback);
        }

        return offlineProcessor.handle(pm);
    }

    public void clearNotifications() {
        notifier.cancelAll2(context);
    }

    public void cancelNotification(int notificationId) {
        notifier.cancel2(context, notificationId);
    }

    /**
     * Reports a send outcome: it stores the result code as the cached message's status, then
     * broadcasts msgId, result and time. It uses the context argument, not the stored one.
     */
    public void onSendResult(Context context, MessageModel sm) {
        Intent intent = new Intent(PushActions.sendMsgResponse);
        intent.setPackage(AppInfo.packageName);
        intent.putExtra("msgId", sm.getMsgId());
        intent.putExtra("result", sm.getResult());
        intent.putExtra("sendTime", sm.getTime());
        intent.putExtra("from", "send_success");
        MessageCache.updateStatus(sm.getMsgId(), sm.getResult());

        parseMessageList(sm);

        context.sendBroadcast(intent);
    }

    public void setForeground(boolean foreground) {
        // Taken under the processing lock, so a message being processed is either held before the
        // release or sees the new state; otherwise it could be held after the release, for good.
        synchronized (pendingList) {
            this.foreground = foreground;
            // Leaving the foreground releases the held message through broadcastMessage, which
            // queues it for the flush.
            if (!foreground && pendingMessage != null) {
                broadcastMessage(pendingMessage);
                pendingMessage = null;
            }
        }
    }

    /**
     * Returns false at once. Each message gets its own thread and the pendingList lock serializes
     * them, so they run one at a time but not necessarily in arrival order.
     */
    public boolean processMessage(final MessageModel pm) {
        Log.d("PushMessageProcessor", "processor to string" + this.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("PushMessageProcessor", "lock before");
                synchronized (pendingList) {
                    Log.d("PushMessageProcessor", "locked");
                    int sequence = pm.getSequence();
                    pm.setSequence(sequence);

                    // Types other than 0, 1 and 2 skip every processor but still trigger the
                    // service start below.
                    switch (pm.getType()) {
                        case 0:
                            runSingleProcessor(pm);
                            break;
                        case 1:
                            runBatchProcessor(pm);
                            break;
                        case 2:
                            runOfflineProcessor(pm);
                            break;
                    }

                    Intent heartbeat = new Intent();
                    heartbeat.setAction("com.prinono.jmt.action.APNS_SEND_RPNTF_SERVICE");
                    heartbeat.setPackage(AppInfo.packageName);
                    heartbeat.putExtra("msgId", pm.getMsgId());
                    // The service is started through MessageUtils.appContext rather than the
                    // stored context, so that field must be set before any message is processed.
                    MessageUtils.appContext.getApplicationContext().startService(heartbeat);
                }
            }
        }).start();
        return false;
    }
}
