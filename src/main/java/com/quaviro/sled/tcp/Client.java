/*
 * Keeps a TCP connection alive on its own loop thread and drives the queued sending inherited from
 * SendThread. run() polls a volatile State every interval. UnConnect closes leftovers and tries to
 * connect, Connected calls doOnce, Connecting only waits, and Stop ends the loop and closes
 * everything. Any exception in the loop, and any error the reader thread reports, goes to onError,
 * which closes the socket and returns to UnConnect, so later passes retry the connection. Stop is
 * final because changeState ignores every request once it is stored.
 */
package com.quaviro.sled.tcp;

import com.quaviro.BingoApplication;
import com.quaviro.sled.tcp.receive.ReceivePackage;
import com.quaviro.sled.tcp.receive.ReceiveThread;
import com.quaviro.sled.tcp.send.SendPackage;
import com.quaviro.sled.tcp.send.SendThread;
import com.quaviro.util.LogPrint;
import com.quaviro.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;

/**
 * Socket客户端
 *
 */
public class Client<T extends SendPackage> extends SendThread<T>{

    protected String ip;

    protected int port;

    protected Socket socket;

    protected InputStream in;

    protected OutputStream out;

    protected ReceiveThread receiveThread;

    protected long lastConnectTime;

    /**
     * When a queued package's try count reaches a non-zero multiple of this value, outStreamWrite
     * throws to force a reconnect. With 2, the writes at try counts 2, 4 and 6 are refused.
     */
    protected int tryCountForReconnect = 2;

    public Client(String ip, int port) {
        LogPrint.debug("TCP", "socket client ip:" + ip + "; port:" + port);
        this.ip = ip;
        this.port = port;
    }

    /**
     * Closes without ending the loop, so a later run() pass sees UnConnect and connects again,
     * subject to the 8-second gap in doConnect.
     */
    public void reconnect(){
        try {
            actualClose();
            changeState(State.UnConnect);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    @Override
    public void stopRun() {
        changeState(State.Stop);
    }

    /**
     * The reader thread is stopped before the socket it reads from is closed. Each resource is
     * nulled, so a second call skips what is already closed.
     */
    protected void actualClose() throws IOException {
        if(receiveThread != null)
        {
            receiveThread.stopRun();
            receiveThread = null;
        }
        if(socket != null)
        {
            socket.close();
            socket = null;
        }
        if(in != null)
        {
            in.close();
            in = null;
        }
        if(out != null)
        {
            out.close();
            out = null;
        }
    }

    public enum State{
        UnConnect,
        Connecting,
        Connected,
        Stop
    }

    protected volatile State state = State.UnConnect;

    @Override
    public void run() {
        while (state != State.Stop){
            try {
                // Connecting needs no branch of its own because it is set inside doConnectCore,
                // which runs on this same thread.
                if(state == State.UnConnect){
                    actualClose();
                    doConnect();
                }else if(state == State.Connected){
                    doOnce();
                }
                // The sleep also runs after an exception, so a failing connection does not spin
                // the loop.
                Thread.sleep(this.interval);
            } catch (Exception e) {
                e.printStackTrace();
                onError(e);
            }
        }
        try {
            actualClose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void doConnect() throws Exception{
        // 距上次连接不足8秒时不重连
        if(System.currentTimeMillis() - lastConnectTime < 8000L)
            return;

        // With no network the attempt is skipped quietly. run() calls this again on later passes,
        // so the connection resumes once the network returns.
        if(NetworkUtil.getNetworkState(BingoApplication.getInstance()) == NetworkUtil.NetworkState.UNABLE)
            return;

        doConnectCore();
    }

    protected void doConnectCore() throws Exception{
        try {
            // Stamped before connecting, so failed attempts also count toward the 8-second gap.
            lastConnectTime = System.currentTimeMillis();
            flush();
            LogPrint.debug("TCP", String.format("doConnect -> ip:%s , port:%s", ip, port));
            changeState(State.Connecting);
            socket = new Socket();
            // Waits at most 10000 ms for the connection to open.
            socket.connect(new InetSocketAddress(ip, port), 10000);
            socket.setKeepAlive(true);

            in = socket.getInputStream();
            out = socket.getOutputStream();
            setOut(out);
            // The reader forwards each package and each error to this client, so a read failure
            // reaches Client.onError and triggers a reconnect.
            receiveThread = new ReceiveThread(this, in) {
                @Override
                protected void receivePackage(ReceivePackage pkg) {
                    super.receivePackage(pkg);
                    Client.this.receivePackage(pkg);
                }

                @Override
                protected void onError(Exception e) {
                    super.onError(e);
                    Client.this.onError(e);
                }
            };
            receiveThread.start();

            changeState(State.Connected);
        } catch (Exception e) {
            // A failed connect counts as one try for every queued package. For example, tryCount 1
            // with max 3 becomes 2. A package already at its max is removed and reported through
            // sendFail.
            synchronized (pkgList) {
                for(Iterator<T> iterator = pkgList.iterator(); iterator.hasNext();){
                    T pkg = iterator.next();
                    if(pkg.getTryCount() < pkg.getMaxTryCount()){
                        pkg.setTryCount(pkg.getTryCount() + 1);
                    }else {
                        iterator.remove();
                        sendFail(pkg);
                    }
                }
            }
            changeState(State.UnConnect);
            throw e;
        }
    }

    @Override
    protected void outStreamWrite(T sendPackage, long doTime) throws Exception {
        // At a try count such as 2 or 4, every queued package is rebased before the exception is
        // thrown. For example, tryCount 2 with max 5 becomes tryCount 0 with max 3, so tries
        // already used still count against the limit after reconnecting.
        if(sendPackage.getTryCount() > 0 && sendPackage.getTryCount() % tryCountForReconnect == 0){
            for(T pkg: pkgList){
                pkg.setMaxTryCount(pkg.getMaxTryCount() - pkg.getTryCount());
                pkg.setTryCount(0);
            }
            throw new Exception(String.format("package reTry over %s time", tryCountForReconnect));
        }
        super.outStreamWrite(sendPackage, doTime);
    }

    protected void receivePackage(ReceivePackage pkg){

    }

    @Override
    protected void onError(Exception e) {
        reconnect();
    }

    /**
     * Synchronized so that calls from the reader thread and the loop thread do not interleave.
     * Once Stop is stored, every later change is dropped.
     */
    protected synchronized void changeState(State state){
        if(this.state != State.Stop){
            LogPrint.debug("TCP", "Client change state -> " + state);
            this.state = state;
        }
    }
}
