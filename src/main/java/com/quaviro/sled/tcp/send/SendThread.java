package com.quaviro.sled.tcp.send;

import com.quaviro.util.HexUtil;
import com.quaviro.util.LogPrint;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Every interval ms, sends each package still in Sending state. A package is resent after its
 * tryInterval until maxTryCount is reached, then it is failed.
 */
public class SendThread<T extends SendPackage> extends Thread {
    protected OutputStream out;
    protected boolean isRunning = true;
    protected long interval = 1000;
    /**
     * Producers only touch this queue, and packages move into pkgList on the send thread.
     */
    protected Queue<T> addBufferQueue = new ConcurrentLinkedQueue<>();//缓存包队列
    protected List<T> pkgList = new ArrayList<>();//包列表

    public SendThread() {
        super(null, null, "SendThread");
    }

    public void stopRun() {
        this.isRunning = false;
    }

    public void setOut(OutputStream out) {
        this.out = out;
    }

    @Override
    public void run() {
        super.run();

        // Any exception, including a failed write, ends the loop for good.
        try {
            while (isRunning) {
                doOnce();
                Thread.sleep(interval);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    /**
     * Holds the pkgList lock for the whole pass, so sendSuccess from another thread waits until
     * the pass ends.
     */
    protected void doOnce() throws Exception {
        synchronized (pkgList) {
            flush();//刷新包

            if (pkgList.size() != 0) {
                long timeNow = System.currentTimeMillis();

                Iterator<T> iterator = pkgList.iterator();
                while (iterator.hasNext()) {
                    T sendPackage = iterator.next();
                    if (sendPackage.getState() == SendPackage.State.Sending) {
                        // A lastTryTime of 0 makes a new package go out on the first pass.
                        if (timeNow - sendPackage.lastTryTime > sendPackage.tryInterval) {//判断是否需要重发包
                            if (sendPackage.getTryCount() < sendPackage.getMaxTryCount()) {
                                outStreamWrite(sendPackage, timeNow);
                            } else {
                                // Removed before sendFail, so the hook runs with the package
                                // already out of the list.
                                iterator.remove();
                                sendFail(sendPackage);
                            }
                        }
                    } else {//发送完成或失败
                        // Packages marked Success or Fail elsewhere are dropped here.
                        iterator.remove();
                    }
                }

                out.flush();
            }
        }
    }

    protected void flush() {
        synchronized (pkgList) {
            while (true) {
                T pkg = addBufferQueue.poll();
                if (pkg == null) {
                    break;
                }
                // Sending the same package again moves it to the end instead of listing it twice.
                // Matching uses equals.
                if (pkgList.contains(pkg)) {
                    pkgList.remove(pkg);
                }
                pkgList.add(pkg);
            }
        }
    }

    /**
     * 把包添加进缓存队列
     *
     * @param pkg
     */
    public void sendPackage(T pkg) {
        synchronized (addBufferQueue) {
            addBufferQueue.offer(pkg);
        }
    }

    /**
     * 发送成功
     *
     * @param pkg
     */
    public void sendSuccess(T pkg) {
        // Removing the package here stops further resends.
        synchronized (pkgList) {
            pkgList.remove(pkg);
        }
        pkg.success();
    }

    /**
     * 发送失败或超时
     *
     * @param pkg
     */
    protected void sendFail(T pkg) {
        pkg.fail();
    }

    protected void outStreamWrite(T pkg, long doTime) throws Exception {
        pkg.lastTryTime = doTime;
        byte[] data = pkg.pack();
        out.write(data, 0, data.length);
        out.flush();

        // tryCount rises only after the write returned without throwing.
        pkg.setTryCount(pkg.getTryCount() + 1);
        pkg.setLastTryTime(doTime);

        LogPrint.debug("TCP", "发送 -> " + HexUtil.bytes2HexString(data));
    }

    protected void onError(Exception e) {

    }
}
