/*
 * Reads a TCP input stream on its own thread and cuts the bytes into packets. run() loops on
 * blocking reads and feeds each chunk to receive(). receive() appends the chunk to a shared buffer
 * and reads a header: an optional 0x05 marker, then cmd, opt and a content count. The bytes after
 * the header go to PacketParser.parse, which returns how many it consumed. The state field and
 * currentPkg persist between calls, so one packet can span many reads, and bytes after a finished
 * packet are fed straight back in.
 */
package com.prinono.app;

import com.quaviro.util.LogPrint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SocketReader implements Runnable {
    public enum State {
        ReadStart,
        ReadData,
        ReadEnd
    }

    protected TcpClient<?> client;
    protected InputStream in;
    protected volatile boolean isRunning = true;
    protected State state = State.ReadStart;
    protected PacketParser currentPkg;
    protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public SocketReader(TcpClient<?> client, InputStream in) {
        this.client = client;
        this.in = in;
    }

    public void start() {
        new Thread(this, "SocketReader").start();
    }

    public void shutdown() {
        this.isRunning = false;
    }

    @Override
    public void run() {
        try {
            byte[] buffer = new byte[512];
            // isRunning is only checked between reads, so shutdown() takes effect after the
            // current blocking read returns.
            while (isRunning) {
                // Blocks until data arrives. -1 means the peer closed, which is turned into an
                // exception so onReadError runs.
                int count = in.read(buffer, 0, buffer.length);

                if (count == -1) {
                    throw new Exception("socket InputStream read -1.");
                }

                receive(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // End of stream and any read or parse failure all end the loop and reach this hook
            // once.
            onReadError(e);
        }
    }

    public void receive(byte[] data, int offset, int len) throws IOException {
        buffer.write(data, offset, len);
        buffer.flush();
        byte[] tmpBuffer = buffer.toByteArray();

        //先处理包首标识符
        int point = 0;
        // The header is read only when at least 4 bytes are buffered; otherwise point stays 0 and
        // the bytes wait in the buffer for the next read.
        if (state == State.ReadStart//未做开始标识读取
                && tmpBuffer.length - point >= 4) {//数据包可以读取
            if (tmpBuffer[point] == 0x05) {
                point++;
            }

            byte cmd = tmpBuffer[point++];//读取cmd

            byte opt = tmpBuffer[point++];//读取opt

            byte dataCount = tmpBuffer[point++];//读取内容个数

            currentPkg = new PacketParser(cmd, opt);

            if (dataCount == 0) {//没有数据内容
                currentPkg.setState(PacketParser.ParseState.End);
                state = State.ReadEnd;
            } else {
                // Masking with 0xff reads the count as unsigned, so 0x80 gives 128 chunks rather
                // than a negative array size.
                currentPkg.setChunks(new DataBlock[dataCount & 0xff]);
                state = State.ReadData;
            }
        }

        if (state == State.ReadData) {
            byte[] pkgData = new byte[tmpBuffer.length - point];
            System.arraycopy(tmpBuffer, point, pkgData, 0, pkgData.length);
            // parse reports how many of the copied bytes it used, which moves point past the
            // packet data.
            point += currentPkg.parse(pkgData);

            if (currentPkg.isComplete()) {
                state = State.ReadEnd;
            }
        }

        if (state == State.ReadEnd) {
            //读取结束，可做一次解析
            if (currentPkg.isComplete()) {
                // ReadEnd is reached either for a packet with no content or after parse completes
                // it; only complete packets are handed to the hook.
                onPacketReceived(currentPkg);
                currentPkg = null;
            }
            state = State.ReadStart;
        }

        // Consumed bytes are dropped by clearing the buffer and feeding back the rest; e.g. 10
        // buffered bytes, a 4-byte header and 3 bytes parsed leave 3 bytes for the recursive call.
        if (point > 0) {
            buffer.reset();
            int residueLen = tmpBuffer.length - point;

            if (residueLen > 0) {
                this.receive(tmpBuffer, point, residueLen);
            }
        }
    }

    /**
     * Hook for subclasses. The default only logs the first content, decoded as UTF-8.
     */
    protected void onPacketReceived(PacketParser pkg) {
        String data = null;
        try {
            if (pkg.getChunkCount() > 0) {
                data = new String(pkg.getChunks()[0].getData(), "UTF-8");
            }
            String log = String.format("接收 -> cmd:%s,opt:%s,data:%s", pkg.getCmd(), pkg.getFlags(), data);
            LogPrint.debug("TCP", log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onReadError(Exception e) {

    }
}
