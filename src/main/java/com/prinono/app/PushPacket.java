package com.prinono.app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Outgoing package plus the retry bookkeeping that SendQueue uses.
 */
public class PushPacket extends PacketBody {
    public enum SendState {
        Sending,
        Success,
        Fail
    }

    protected int retryCount = 0;//尝试次数
    /**
     * By default a package gets only one attempt. prepareSend raises this to 8.
     */
    protected int maxRetry = 1;//最大尝试次数
    protected long lastSendTime = 0;//上次尝试时间
    protected long interval = 5000;//尝试时间间隔
    protected SendState sendState = SendState.Sending;//包状态

    public PushPacket(byte commandCode, byte operateCode) {
        super(commandCode, operateCode);
    }

    public PushPacket(byte commandCode, byte operateCode, String content) {
        super(commandCode, operateCode, content);
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Same layout that SocketReader parses: 0x05, cmd, opt and count as single bytes, then for
     * each content a 4-byte length and its bytes. write(int) keeps only the low 8 bits of the
     * count.
     */
    public byte[] pack() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        out.write(0x05);//写包首
        out.write(this.getCmd());//写cmd
        out.write(this.getFlags());//写opt
        out.write(this.getChunkCount());//写包数量

        if (this.getChunkCount() > 0) {
            for (DataBlock dataContent : this.getChunks()) {
                out.write(ByteUtils.toBytes(dataContent.getSize()));//写包内容长度
                out.write(dataContent.getData());//写包内容
            }
        }

        out.flush();

        return out.toByteArray();
    }

    protected void onSent() {
        sendState = SendState.Success;
    }

    protected void onSendFailed() {
        sendState = SendState.Fail;
    }

    public SendState getState() {
        return sendState;
    }

    /**
     * Makes the package sendable again, with 8 attempts instead of the default 1.
     */
    public void prepareSend() {
        retryCount = 0;
        maxRetry = 8;
        lastSendTime = 0;//上次尝试时间
        interval = 5000;//尝试时间间隔
        sendState = SendState.Sending;//包状态
    }
}
