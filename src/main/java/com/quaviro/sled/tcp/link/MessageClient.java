/*
 * Adds the chat protocol on top of Client. It defines the one-byte command codes and turns each
 * received package into a handler chosen by its command code. After every successful connect it
 * primes the send queue with a verify package and a heartbeat. Outgoing chat messages and recall
 * requests are queued as MessageSendPackage objects whose success and fail hooks call the supplied
 * callbacks, and a package dropped after its tries is reported back through receiveOneMessage.
 * Subclasses supply message models, broadcasts and token refresh through the abstract methods.
 */
package com.quaviro.sled.tcp.link;

import android.text.TextUtils;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.BaseMessageModel;
import com.quaviro.sled.tcp.Client;
import com.quaviro.sled.tcp.link.receive.BaseHandler;
import com.quaviro.sled.tcp.link.receive.HeartbeatReceiptHandler;
import com.quaviro.sled.tcp.link.receive.MessageReceiptHandler;
import com.quaviro.sled.tcp.link.receive.ReceiveMsgHandler;
import com.quaviro.sled.tcp.link.receive.ReceiveOffLineMsgEndHandler;
import com.quaviro.sled.tcp.link.receive.TokenInvalidHandler;
import com.quaviro.sled.tcp.link.send.HeartbeatSendPackage;
import com.quaviro.sled.tcp.link.send.MessageSendPackage;
import com.quaviro.sled.tcp.link.send.SocketVerifySendPackage;
import com.quaviro.sled.tcp.receive.ReceivePackage;
import com.quaviro.sled.tcp.send.SendPackage;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.LogPrint;
import com.prinono.app.Callbacks;
import com.quaviro.util.ParcelableUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public abstract class MessageClient extends Client<SendPackage> {

    /**
     * Request codes lie in 0x01–0x06 and reply codes in 0x0B–0x10. Only codes put into
     * handlerClassMap are dispatched; a package with any other code is logged and ignored in
     * receivePackage.
     */
    public static final byte CMD_RQ_JOIN                                    = 0x01; //注册指令

    public static final byte CMD_RQ_ECHO                                    = 0x02; //回显指令

    public static final byte CMD_RQ_NTY                                     = 0x03;

    public static final byte CMD_RQ_LMT                                     = 0x04;

    public static final byte CMD_RQ_RDRECT                                  = 0x05;

    public static final byte CMD_RP_JOIN                                    = 0x0B;

    public static final byte CMD_RP_ECHO                                    = 0x0C;

    public static final byte CMD_RP_NTY                                     = 0x0D;

    public static final byte CMD_RP_RDRECT                                  = 0x0E;

    public static final int CMD_RP_NTY_TYPE_UNREGIST                        = 0;
    public static final int CMD_RP_NTY_TYPE_SUCCESS                         = 1;
    public static final int CMD_RP_NTY_TYPE_MSGRPT_SUCCESS                  = 2;
    public static final int CMD_RP_NTY_TYPE_MSGRPT_CANCEL                   = 3;

    /**
     * Values above 0x7F must be cast to byte and become negative: 0xC9 is -55 and 0xC8 is -56. The
     * boxed Byte map keys match only a byte command code of that same value.
     */
    public static final byte CMD_SINGLE_DEVICE                              = (byte) 0xC9; //单点双工

    public static final byte CMD_SERVER_OK                                  = (byte) 0xC8; //报文确认指令

    public static final byte CMD_HEART_BEAT                                 = 0x06; //心跳指令
    public static final byte CMD_HEART_BEAT_REP             = 0x10; //心跳回执

    public static final byte OPT_EMPTY                                      = 0x00;

    public static final byte CMD_OFF_LINE_MSG_END           = 0x61; //离线消息接收完毕(TCP联接后所有离线消息已发送完毕)

    public static final byte CMD_RP_SYS_TIME                                = 0x62; //系统时间答复（含时间、其他）

    public static final byte CMD_RP_TOKEN_INVALID                   = 0x63; //令牌无效

    /**
     * Id of the user this connection serves; the subclass compares it with the current login on
     * each pass.
     */
    protected String curUserId;

    protected SendPackage socketVerifyPackage;

    protected boolean isRunning = true;

    /**
     * handlerClassMap is initialized before this body runs, so an overriding initHandlerMap can
     * already put into it. Subclass instance fields are not yet assigned at that point.
     */
    public MessageClient(String ip, int port) {
        super(ip, port);
        initHandlerMap();
    }

    /**
     * 初始化处理器与命令码映射
     */
    protected void initHandlerMap(){
        handlerClassMap.put(CMD_HEART_BEAT_REP, HeartbeatReceiptHandler.class); //心跳回执
        handlerClassMap.put(CMD_OFF_LINE_MSG_END, ReceiveOffLineMsgEndHandler.class); //离线消息接收完毕(TCP联接后所有离线消息已发送完毕)
        handlerClassMap.put(CMD_RP_TOKEN_INVALID, TokenInvalidHandler.class); //token过期
        handlerClassMap.put(CMD_RQ_NTY, ReceiveMsgHandler.class); //接收消息
        handlerClassMap.put(CMD_RP_NTY, MessageReceiptHandler.class); //收到消息回执
    }

    @Override
    protected void doConnectCore() throws Exception {
        super.doConnectCore();
        socketVerify();
        SendPackage pkg = getHeartbeatPackage();
        pkg.reset();
        pkg.setLastTryTime(System.currentTimeMillis() - 5000L);
        sendHeartbeat();
    }

    @Override
    public void stopRun() {
        new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(3000L);
                    MessageClient.super.stopRun();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //------------------------------------------心跳---------------------------------
    protected long sendHeartbeatInterval = 30000L;
    /**
     * Created lazily and then reused, so outStreamWrite can recognize the heartbeat by identity.
     */
    protected SendPackage heartbeatPackage;

    public SendPackage getHeartbeatPackage(){
        if(heartbeatPackage == null){
            // Built with sendHeartbeatInterval, which is 30000 ms unless a subclass changes the
            // field before the first call.
            heartbeatPackage = new HeartbeatSendPackage(sendHeartbeatInterval);
        }
        return heartbeatPackage;
    }

    protected void sendHeartbeat(){
        SendPackage pkg = getHeartbeatPackage();
        sendPackage(pkg);
    }

    /**
     * Scans the queue under its lock and returns the first message package whose model has this
     * id, or null if none matches. Packages without a model are skipped.
     */
    public MessageSendPackage findPackageByMsgId(String msgId){
        MessageSendPackage rst = null;
        synchronized (pkgList){
            for(SendPackage tmpPkg: pkgList) {
                if(!(tmpPkg instanceof MessageSendPackage)){
                    continue;
                }
                MessageSendPackage msgPkg = (MessageSendPackage)tmpPkg;
                if(msgPkg.getMsgModel() != null && msgPkg.getMsgModel().getMsgId().equals(msgId)){
                    rst = msgPkg;
                    break;
                }
            }
        }
        return  rst;
    }

    /**
     * Returns without queuing anything when no user id or no token is stored. doConnectCore still
     * goes on to queue the heartbeat.
     */
    public void socketVerify() throws JSONException{
        String currUserId = SharedPrefManager.getInstance(BingoApplication.getInstance()).getUserId();
        if (currUserId == null) {
            return;
        }
        String accessToken = SharedPrefManager.getInstance(BingoApplication.getInstance()).getAccessToken().token;
        if (accessToken == null) {
            return;
        }
        LogPrint.debug("TCP", "user:" + SharedPrefManager.getInstance(BingoApplication.getInstance()).getLoginName());
        // The force-login flag is read on each call, so it reflects receiveOffLineMsgEnd clearing
        // it.
        SendPackage pkg = new SocketVerifySendPackage(accessToken, SharedPrefManager.getInstance(BingoApplication.getInstance()).getIsApnsForceLogin());

        // 验证包放在队首，并移除旧的验证包
        synchronized (pkgList){
            Iterator<SendPackage> iterator = pkgList.iterator();
            while (iterator.hasNext()){
                SendPackage t = iterator.next();
                if(t  instanceof SocketVerifySendPackage){
                    iterator.remove();
                }
            }
            pkgList.add(0, pkg);
        }
    }

    @Override
    public void sendFail(SendPackage pkg) {
        super.sendFail(pkg);
        if(pkg instanceof MessageSendPackage){
            MessageSendPackage msgPkg = (MessageSendPackage)pkg;
            receiveOneMessage(msgPkg.getMsgModel(), 2, true);
        }
    }

    /**
     * 发送消息
     * @param msg
     */
    public void sendMessage(BaseMessageModel msg){
        // Same as the three-argument form, with no callbacks.
        sendMessage(msg, null, null);
    }

    /**
     * 发送消息
     * @param msg
     */
    public void sendMessage(BaseMessageModel msg, final Callbacks.Action cbSuccess, final Callbacks.Action cbFail){
        try{
            SendPackage pkg = new MessageSendPackage(msg){
                @Override
                protected void success() {
                    super.success();
                    if (cbSuccess!=null) {
                        cbSuccess.invoke();
                    }
                    // success() can still carry a receipt whose success flag is false. In that
                    // case, after the success callback has run, the server's content, if any, is
                    // shown as a toast.
                    if (receiptModel != null && !receiptModel.success && !TextUtils.isEmpty(receiptModel.content)) {
                        BingoApplication.getInstance().postToast(receiptModel.content, 0);
                    }
                }
                @Override
                protected void fail() {
                    super.fail();
                    if (cbFail!=null) {
                        cbFail.invoke();
                    }
                }
            };
            sendPackage(pkg);
        }catch (Exception e){
            // Errors while building or queuing the package are only printed, and neither callback
            // is called.
            e.printStackTrace();
        }
    }

    /**
     * 撤回消息
     * @param msg
     * @param cbSuccess 在新线程中回调
     * @param cbFail 参数为错误信息
     */
    public void cancelMessage(BaseMessageModel msg, final Callbacks.Action cbSuccess, final Callbacks.Consumer<String> cbFail){
        try{
            // Any still-queued package for the original message is removed first, so a message not
            // yet written is not sent after its recall.
            synchronized (pkgList){
                Iterator<SendPackage> iterator = pkgList.iterator();
                while (iterator.hasNext()){
                    SendPackage t = iterator.next();
                    if(t instanceof MessageSendPackage){
                        MessageSendPackage pkg = (MessageSendPackage)t;
                        if(pkg.getMsgModel().getMsgId().equals(msg.getMsgId())){
                            iterator.remove();
                        }
                    }
                }
            }

            // The recall is built from the fields of msg, serialized and rebuilt through
            // BaseMessageModel.CREATOR. It then gets a new UUID id, type 66, and the original
            // message id as content.
            byte[] bs = ParcelableUtil.marshall(msg);
            BaseMessageModel cancelMsg = ParcelableUtil.unmarshall(bs, BaseMessageModel.CREATOR);
            cancelMsg.setMsgId(UUID.randomUUID().toString());
            cancelMsg.setMsgType(66);
            cancelMsg.setContent(msg.getMsgId());
            SendPackage pkg = new MessageSendPackage(cancelMsg){
                @Override
                protected void success() {
                    super.success();
                    // The receipt is checked on a new thread, and only when at least one callback
                    // exists. A successful receipt calls cbSuccess; otherwise cbFail gets the
                    // receipt's content, or a fixed text when there is no receipt.
                    if(cbSuccess != null || cbFail != null){
                        new Thread(){
                            @Override
                            public void run() {
                                if(receiptModel != null && receiptModel.success){
                                    if(cbSuccess != null){
                                        cbSuccess.invoke();
                                    }
                                }else {
                                    String s = receiptModel == null ? "消息回执为空,未知错误!" : receiptModel.content;
                                    if(cbFail != null){
                                        cbFail.invoke(s);
                                    }
                                }
                            }
                        }.start();
                    }
                }
                @Override
                protected void fail() {
                    super.fail();
                    // Unlike success, this callback runs directly inside fail(), not on a new
                    // thread, and always gets a fixed failure text.
                    if(cbFail != null){
                        cbFail.invoke("消息撤回发送失败!");
                    }
                }
            };
            sendPackage(pkg);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void outStreamWrite(SendPackage sendPackage, long doTime) throws Exception {
        // Each write of the heartbeat sets its retry interval to 15000 ms, half the 30000 ms send
        // interval. The base class then applies its try-count check.
        if(sendPackage == getHeartbeatPackage()){
            sendPackage.setTryInterval(15000L);
        }
        super.outStreamWrite(sendPackage, doTime);
    }

    /**
     * Maps a command code to a BaseHandler subclass. Each class needs a public constructor taking
     * (MessageClient, ReceivePackage) so that receivePackage can build it.
     */
    protected Map<Byte, Class<?>> handlerClassMap = new HashMap<Byte, Class<?>>();


    /**
     * Hooks the subclass provides. sendFail in this class relies on receiveOneMessage.
     */
    public abstract BaseMessageModel createMsgModel(String talkCompany, String talkId, String talkName, int talkType, int msgType, String content);

    public abstract void receiveOneMessage(BaseMessageModel msg, int sendState, boolean isReponse);

    public abstract BaseMessageModel generateUnregistMsg(BaseMessageModel srcMsg);

    public abstract void offLine(BaseMessageModel srcMsg);

    public abstract void receiveOffLineMsgEnd();

    public abstract void updateToken() throws Exception;

    public abstract BaseMessageModel parseJsonToMessage(String jsonString) throws Exception;

    @Override
    protected void receivePackage(ReceivePackage pkg) {
        super.receivePackage(pkg);
        try{
            // Runs on the receive thread through the forwarding set up in Client. A new handler is
            // built for every package. A missing mapping, a missing constructor or an exception
            // from handle() is only printed, so the next package is still processed.
            Class<?> handlerClass = handlerClassMap.get(pkg.getCommandCode());
            if(handlerClass == null)
                throw new Exception("receive handler can not find! cmd code is " + pkg.getCommandCode());

            // getConstructor finds only public constructors whose parameter types match these two
            // exactly.
            Constructor<?> c = handlerClass.getConstructor(new Class[]{MessageClient.class, ReceivePackage.class});
            BaseHandler handler = (BaseHandler) c.newInstance(this, pkg);
            handler.handle();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
