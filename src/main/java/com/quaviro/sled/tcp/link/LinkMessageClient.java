/*
 * Specializes MessageClient for the chat link. It registers handlers for single-device chat and
 * server confirmation packets, and it stops the connection when the user logs out or a different
 * user logs in. Connection changes, received messages, offline targets and the end of offline
 * delivery are reported as app broadcasts. It also builds outgoing MessageModel instances from the
 * current login info, and that builder is exposed statically so callers can use it without a
 * client.
 */
package com.quaviro.sled.tcp.link;

import android.content.Intent;
import android.text.TextUtils;

import com.quaviro.BingoApplication;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.BaseMessageModel;
import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.tcp.Client;
import com.quaviro.sled.tcp.link.receive.ServerOkHandler;
import com.quaviro.sled.tcp.link.receive.SingleDeviceHandler;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.LogPrint;
import com.quaviro.util.RandomGUID;

/**
 * Link消息客户端
 *
 */
public class LinkMessageClient extends MessageClient{

    public static String currTalkWithId;

    public LinkMessageClient(String ip, int port) {
        super(ip, port);
    }

    @Override
    protected void initHandlerMap(){
        super.initHandlerMap();
        handlerClassMap.put(CMD_SINGLE_DEVICE, SingleDeviceHandler.class); //单点通信（聊天）
        handlerClassMap.put(CMD_SERVER_OK, ServerOkHandler.class); //确认包
    }

    @Override
    protected void doOnce() throws Exception {
        try {
            if(!AuthManager.isLogin()){
                changeState(Client.State.Stop);
            }
            if(TextUtils.isEmpty(curUserId)){
                curUserId = AuthManager.getLoginInfo().getUserId();
            }else {
                String userId = AuthManager.getLoginInfo().getUserId();
                if(!curUserId.equals(userId)){
                    changeState(Client.State.Stop);
                    curUserId = userId;
                }
            }
        } catch (Throwable e) {
            // Failures while reading login info are only printed, so super.doOnce still runs this
            // pass. After a Stop request, the run loop exits at its next check.
            e.printStackTrace();
        }
        super.doOnce();
    }

    @Override
    protected void changeState(Client.State state) {
        super.changeState(state);
        if(state == Client.State.UnConnect){
            Intent intent = new Intent(CommonStatic.ACTION_APNS_CONNECT_CHANGED);
            intent.putExtra("flag", 0);
            BingoApplication.getInstance().sendBroadcast(intent);
        }else if(state == Client.State.Connected){
            Intent intent = new Intent(CommonStatic.ACTION_APNS_CONNECT_CHANGED);
            intent.putExtra("flag", 1);
            BingoApplication.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    public void receiveOneMessage(BaseMessageModel msg, int sendState, boolean isReponse) {
        LogPrint.debug("TCP", "onRecvNty: "+isReponse+"; result: "+sendState);

        msg.setSendStatus(sendState);

        Intent intent = null;
        if (isReponse) {
            intent = new Intent(CommonStatic.ACTION_APNS_SERVICE_NOTIFICATION_REP);
        } else {
            intent = new Intent(CommonStatic.ACTION_APNS_SERVICE_NOTIFICATION);
        }
        intent.putExtra("msg_model", msg);
        intent.setPackage(BingoApplication.getInstance().getPackageName());
        BingoApplication.getInstance().sendOrderedBroadcast(intent, null);
    }

    @Override
    public BaseMessageModel createMsgModel(String talkCompany, String talkId, String talkName, int talkType, int msgType, String content) {
        // Delegates to the static builder, so both paths produce the same kind of model.
        return createMsgModelStatic(talkCompany, talkId, talkName, talkType, msgType, content);
    }

    @Override
    public BaseMessageModel generateUnregistMsg(BaseMessageModel srcMsg) {
        String content = "您的好友未安装BingoLink，快邀请TA一起来聊天吧！";
        MessageModel msgCtr = new MessageModel();
        RandomGUID randomGUID = new RandomGUID();
        msgCtr.setUserId(AuthManager.getLoginInfo().getUserId());
        msgCtr.setMsgId(randomGUID.valueAfterMD5);
        // One millisecond after the source message, so a send time of 1000 becomes 1001 and the
        // notice falls just after the source.
        msgCtr.setSendTime(srcMsg.getSendTime() + 1);
        msgCtr.setCreatedTime(System.currentTimeMillis());
        msgCtr.setIsReceived(0);
        //设置消息发送状态
        msgCtr.setSendStatus(3);
        msgCtr.setIsRead(1);
        //消息发送者信息
        msgCtr.setFromId(AuthManager.getLoginInfo().getUserId());
        msgCtr.setFromName(AuthManager.getLoginInfo().getUserModel().getName());
        msgCtr.setFromType(1);
        //消息接收者信息
        msgCtr.setToId(srcMsg.getToId());
        msgCtr.setToName(srcMsg.getToName());
        msgCtr.setToType(1);
        //会话目标信息
        msgCtr.setTalkWithId(srcMsg.getTalkWithId());
        msgCtr.setTalkWithName(srcMsg.getTalkWithName());
        msgCtr.setTalkWithType(1);
        //设置消息内容
        msgCtr.setContent(content);
        //设置关键字
        msgCtr.setKeyword(content);
        //设置消息类型
        msgCtr.setMsgType(0);

        return msgCtr;
    }

    @Override
    public void offLine(BaseMessageModel srcMsg) {
        // Unlike receiveOneMessage, this is a normal broadcast, still restricted to the app's
        // package.
        Intent intent = new Intent(CommonStatic.ACTION_CHAT_TARGET_OFF_LINE);
        intent.putExtra("talk_id", srcMsg.getTalkWithId());
        intent.setPackage(BingoApplication.getInstance().getPackageName());
        BingoApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    public void receiveOffLineMsgEnd() {
        // Sent as an ordered broadcast without a package restriction. The force-login flag read by
        // socketVerify is then cleared, so the next verify package carries false.
        BingoApplication.getInstance().sendOrderedBroadcast(new Intent(CommonStatic.ACTION_END_RECEIVE_OFF_LINE_MSG), null);
        SharedPrefManager.getInstance(BingoApplication.getInstance()).setIsApnsForceLogin(false);
    }

    @Override
    public void updateToken() throws Exception{
        // A false result from the HTTP token refresh becomes an exception, so callers see the
        // failure only by catching it.
        if(!HttpRequestClient.updateToken()){
            throw new Exception("message client:update token fail!");
        }
    }

    @Override
    public BaseMessageModel parseJsonToMessage(String jsonString) throws Exception{
        return MessageModel.parseJsonToMessage(jsonString);
    }

    /**
     * The sender is the logged-in user, and both the recipient and the talk target are the given
     * party. Send and created times are the current time, and the send status starts at 1.
     */
    public static MessageModel createMsgModelStatic(String talkCompany, String talkId, String talkName, int talkType, int msgType, String content){
        MessageModel msg = new MessageModel();
        RandomGUID randomGUID = new RandomGUID();
        msg.setUserId(AuthManager.getLoginInfo().getUserId());
        msg.setMsgId(randomGUID.valueAfterMD5);
        msg.setSendTime(System.currentTimeMillis());
        msg.setCreatedTime(System.currentTimeMillis());
        msg.setIsReceived(0);
        //设置消息发送状态
        msg.setSendStatus(1);
        msg.setIsRead(1);
        //消息发送者信息
        msg.setFromId(AuthManager.getLoginInfo().getUserId());
        msg.setFromName(AuthManager.getLoginInfo().getUserModel().getName());
        msg.setFromType(1);
        //消息接收者信息
        msg.setToCompany(talkCompany);
        msg.setToId(talkId);
        msg.setToName(talkName);
        msg.setToType(talkType);
        //会话目标信息
        msg.setTalkWithCompany(talkCompany);
        msg.setTalkWithId(talkId);
        msg.setTalkWithName(talkName);
        msg.setTalkWithType(talkType);
        //设置消息内容
        msg.setContent(content);
        //设置消息类型
        msg.setMsgType(msgType);

        // Computed after every other field is set, from the populated message and the current user
        // id.
        msg.setKeyword(BaseMessageModel.generateKeyword(msg, AuthManager.getLoginInfo().getUserId()));
        return msg;
    }
}
