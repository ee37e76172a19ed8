package com.quaviro.sled.tcp.send;

import com.quaviro.sled.tcp.BitConverter;
import com.quaviro.sled.tcp.DataContent;
import com.quaviro.sled.tcp.DataPackage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Outgoing package plus the retry bookkeeping that SendThread uses.
 */
public class SendPackage extends DataPackage {
    public enum State {
        Sending,
        Success,
        Fail
    }

    protected int tryCount = 0;//尝试次数
    /**
     * By default a package gets only one attempt. reset raises this to 8.
     */
    protected int maxTryCount = 1;//最大尝试次数
    protected long lastTryTime = 0;//上次尝试时间
    protected long tryInterval = 5000;//尝试时间间隔
    protected State state = State.Sending;//包状态

    public SendPackage(byte commandCode, byte operateCode) {
        super(commandCode, operateCode);
    }

    public SendPackage(byte commandCode, byte operateCode, String content) {
        super(commandCode, operateCode, content);
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public int getMaxTryCount() {
        return maxTryCount;
    }

    public void setMaxTryCount(int maxTryCount) {
        this.maxTryCount = maxTryCount;
    }

    public long getLastTryTime() {
        return lastTryTime;
    }

    public void setLastTryTime(long lastTryTime) {
        this.lastTryTime = lastTryTime;
    }

    public long getTryInterval() {
        return tryInterval;
    }

    public void setTryInterval(long tryInterval) {
        this.tryInterval = tryInterval;
    }

    /**
     * Same layout that ReceiveThread parses: 0x05, cmd, opt and count as single bytes, then for
     * each content a 4-byte length and its bytes. write(int) keeps only the low 8 bits of the
     * count.
     */
    public byte[] pack() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        out.write(0x05);//写包首
        out.write(this.getCommandCode());//写cmd
        out.write(this.getOperateCode());//写opt
        out.write(this.getDataCount());//写包数量

        if (this.getDataCount() > 0) {
            for (DataContent dataContent : this.getDataContents()) {
                out.write(BitConverter.getBytes(dataContent.getLength()));//写包内容长度
                out.write(dataContent.getData());//写包内容
            }
        }

        out.flush();

        return out.toByteArray();
    }

    protected void success() {
        state = State.Success;
    }

    protected void fail() {
        state = State.Fail;
    }

    public State getState() {
        return state;
    }

    /**
     * Makes the package sendable again, with 8 attempts instead of the default 1.
     */
    public void reset() {
        tryCount = 0;
        maxTryCount = 8;
        lastTryTime = 0;//上次尝试时间
        tryInterval = 5000;//尝试时间间隔
        state = State.Sending;//包状态
    }
}
