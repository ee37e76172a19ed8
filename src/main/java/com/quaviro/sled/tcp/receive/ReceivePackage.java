/*
 * Decodes a packet's contents incrementally as bytes arrive. Each content is a 4-byte length
 * followed by that many bytes. The length bytes may be split across calls, so they are kept in
 * lengthHeader. receive() returns the number of bytes it consumed and recurses for the next
 * content. indexPoint and contentPoint keep the position between calls, and state becomes End once
 * every content is read.
 */
package com.quaviro.sled.tcp.receive;

import com.quaviro.sled.tcp.BitConverter;
import com.quaviro.sled.tcp.DataContent;
import com.quaviro.sled.tcp.DataPackage;

import java.util.Arrays;

public class ReceivePackage extends DataPackage {
    public enum ReceiveState {
        Start,
        End
    }

    protected int indexPoint = 0;//当前接收索引
    protected int contentPoint = 0;//当前内容的已读索引
    private final byte[] lengthHeader = new byte[4];//当前内容的长度字节
    private int lengthHeaderPoint = 0;//长度字节的已读索引
    protected ReceiveState state = ReceiveState.Start;

    public ReceivePackage(byte commandCode, byte operateCode) {
        super(commandCode, operateCode);
    }

    public int receive(byte[] data) {
        int point;

        // With every content already read, the call consumes nothing and only marks the package
        // finished.
        if (this.getDataCount() <= indexPoint) {//判断是否已读完
            this.state = ReceiveState.End;
            point = 0;
        } else {
            point = 0;
            DataContent dataContent = this.getDataContents()[indexPoint];//获取当前数据内容
            if (dataContent == null) {
                dataContent = new DataContent();
                this.getDataContents()[indexPoint] = dataContent;
            }

            // A length of -1 means this content's 4-byte length has not yet been collected.
            if (dataContent.getLength() == -1) {//判断数据包内容是否还没有读取长度
                int headerLen = Math.min(4 - lengthHeaderPoint, data.length);
                System.arraycopy(data, 0, lengthHeader, lengthHeaderPoint, headerLen);
                lengthHeaderPoint += headerLen;
                point += headerLen;
                if (lengthHeaderPoint < 4) {//长度字节尚未收齐
                    return point;
                }
                // The header index is cleared here so the next content collects its own 4 length
                // bytes from the start.
                lengthHeaderPoint = 0;
                int len = BitConverter.toInt32(lengthHeader, 0);//读取数据包内容长度
                if (len < 0) {
                    throw new IllegalStateException("invalid content length: " + len);
                }
                dataContent.setLength(len);
                // The array starts at the bytes available now, not the declared length; e.g. a
                // length of 1000 with 200 bytes in hand gives a 200-byte array that ensureCapacity
                // grows later.
                dataContent.setData(new byte[Math.min(len, data.length - point)]);
            }

            //从数据包拷贝数据内容
            int len = Math.min(dataContent.getLength() - contentPoint, data.length - point);
            ensureCapacity(dataContent, contentPoint + len);
            System.arraycopy(data, point, dataContent.getData(), contentPoint, len);
            point += len;
            contentPoint += len;

            if (contentPoint == dataContent.getLength()) {//判断当前数据内容是否读取完
                indexPoint++;//切换到下条内容读取
                contentPoint = 0;//重置已读索引
            }

            if (this.getDataCount() <= indexPoint) {//判断是否已读完
                this.state = ReceiveState.End;
            } else if(data.length > point) {
                byte[] nextData = new byte[data.length - point];
                System.arraycopy(data, point, nextData, 0, nextData.length);
                point += this.receive(nextData);
            }
        }

        return point;
    }

    public boolean isFinish() {
        return this.state == ReceiveState.End;
    }

    private static void ensureCapacity(DataContent dataContent, int required) {
        byte[] current = dataContent.getData();
        if (current.length < required) {
            // Doubling is done in long to avoid int overflow and is capped at the declared length;
            // e.g. 600 bytes needing 700 grows to 1200, capped to a length of 1000.
            long grown = Math.max((long) current.length * 2, (long) required);
            int newSize = (int) Math.min((long) dataContent.getLength(), grown);
            dataContent.setData(Arrays.copyOf(current, newSize));
        }
    }

    public ReceiveState getState() {
        return state;
    }

    public void setState(ReceiveState state) {
        this.state = state;
    }
}
