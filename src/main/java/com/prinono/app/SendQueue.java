package com.prinono.app;

import com.quaviro.util.LogPrint;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Every interval ms, sends each package still in Sending state. A package is resent after its
 * interval until maxRetry is reached, then it is failed.
 */
public class SendQueue<T extends PushPacket> implements Runnable {
    protected OutputStream out;
    protected volatile boolean isRunning = true;
    protected long loopInterval = 1000;
    /**
     * Producers only touch this queue, and packages move into packets on the send thread.
     */
    protected Queue<T> addBufferQueue = new ConcurrentLinkedQueue<>();//缓存包队列
    protected List<T> packets = new ArrayList<>();//包列表

    public SendQueue() {
    }

    /**
     * Runs the queue on its own thread. Thread.stop() is final, so the queue is a Runnable whose
     * stop() subclasses may override.
     */
    public void start() {
        new Thread(this, "SendQueue").start();
    }

    public void stop() {
        this.isRunning = false;
    }

    /** Hook for subclasses before the queue starts its work. */
    protected void onInit() throws Exception {
    }

    public void setOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void run() {
        // Any exception, including a failed write, ends the loop for good.
        try {
            while (isRunning) {
                processQueue();
                Thread.sleep(loopInterval);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    /**
     * Holds the packets lock for the whole pass, so onSent from another thread waits until
     * the pass ends.
     */
    protected void processQueue() throws Exception {
        synchronized (packets) {
            beforeConnect();//刷新包

            if (packets.size() != 0) {
                long timeNow = System.currentTimeMillis();

                Iterator<T> iterator = packets.iterator();
                while (iterator.hasNext()) {
                    T sendPackage = iterator.next();
                    if (sendPackage.getState() == PushPacket.SendState.Sending) {
                        // A lastSendTime of 0 makes a new package go out on the first pass.
                        if (timeNow - sendPackage.lastSendTime > sendPackage.interval) {//判断是否需要重发包
                            if (sendPackage.getRetryCount() < sendPackage.getMaxRetry()) {
                                checkRetry(sendPackage, timeNow);
                            } else {
                                // Removed before onItemDone, so the hook runs with the package
                                // already out of the list.
                                iterator.remove();
                                onItemDone(sendPackage);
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

    protected void beforeConnect() {
        synchronized (packets) {
            while (true) {
                T pkg = addBufferQueue.poll();
                if (pkg == null) {
                    break;
                }
                // Sending the same package again moves it to the end instead of listing it twice.
                // Matching uses equals.
                if (packets.contains(pkg)) {
                    packets.remove(pkg);
                }
                packets.add(pkg);
            }
        }
    }

    /**
     * 把包添加进缓存队列
     *
     * @param pkg
     */
    public void enqueue(T pkg) {
        synchronized (addBufferQueue) {
            addBufferQueue.offer(pkg);
        }
    }

    /**
     * 发送成功
     *
     * @param pkg
     */
    public void onSent(T pkg) {
        // Removing the package here stops further resends.
        synchronized (packets) {
            packets.remove(pkg);
        }
        pkg.onSent();
    }

    /**
     * 发送失败或超时
     *
     * @param pkg
     */
    public void onItemDone(T pkg) {
        pkg.onSendFailed();
    }

    protected void checkRetry(T pkg, long doTime) throws Exception {
        pkg.lastSendTime = doTime;
        byte[] data = pkg.pack();
        out.write(data, 0, data.length);
        out.flush();

        // retryCount rises only after the write returned without throwing.
        pkg.setRetryCount(pkg.getRetryCount() + 1);
        pkg.setLastSendTime(doTime);

        LogPrint.debug("TCP", "发送 -> cmd " + pkg.getCmd());
    }

    protected void onError(Exception e) {

    }
}
