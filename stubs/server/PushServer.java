package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

/**
 * Replacement for the push server (TCP), which can't be had. It speaks the client's framing:
 * 0x05, cmd, flags, chunk count, then per chunk a big-endian int32 length and its bytes; chunk 0
 * is UTF-8 JSON. It accepts the login whose cid and access token the given check (the HTTP device
 * registration's store) accepts (0x0B: 0xC8 ok, 0x63 rejected), answers heartbeats (0x06 with 0x16), delivers
 * messages queued for a device (0x03; at login a queue is offered as offline batches: 0x65, the
 * client asks with 0x66 and gets up to pageSize messages, then 0x65 again or 0x61 at the end),
 * takes receipts (0x0D) and read acks (0x0E), and relays a client's chat message (0x03) to its
 * target device, answering the sender with a 0x0D receipt. Binds 127.0.0.1 on a free port.
 */
public class PushServer {
    public static final byte LOGIN = 0x0B, HEARTBEAT = 0x06, MESSAGE = 0x03, RECEIPT = 0x0D, READ_ACK = 0x0E,
            OFFLINE_REQUEST = 0x66, LOGIN_OK = (byte) 0xC8, LOGIN_REJECTED = 0x63, HEARTBEAT_REPLY = 0x16,
            OFFLINE_PENDING = 0x65, OFFLINE_END = 0x61;

    private final BiPredicate<String, String> loginCheck;             // (cid, access token)
    private final Map<String, Connection> online = new HashMap<>();  // cid -> logged-in link
    private final Map<String, LinkedList<JSONObject>> queues = new HashMap<>();
    /** Message ids the devices acknowledged, and those they marked read. */
    public final List<String> receipts = new CopyOnWriteArrayList<>();
    public final List<String> readAcks = new CopyOnWriteArrayList<>();
    /** Login bodies, heartbeats answered, and chat messages the clients sent. */
    public final List<JSONObject> logins = new CopyOnWriteArrayList<>();
    public final List<JSONObject> chats = new CopyOnWriteArrayList<>();
    private volatile int heartbeats;
    private ServerSocket serverSocket;

    public PushServer(BiPredicate<String, String> loginCheck) {
        this.loginCheck = loginCheck;
    }

    public synchronized PushServer start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        new Connection(serverSocket.accept()).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "PushServer");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public String getHost() {
        return "127.0.0.1";
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        List<Connection> links;
        synchronized (this) {
            links = new ArrayList<>(online.values());
            online.clear();
        }
        for (Connection c : links) {
            c.close();
        }
    }

    /** Queues a message (the 0x03 JSON) for a device: sent now if it is online, else at its login. */
    public void queue(String cid, JSONObject message) {
        Connection c;
        synchronized (this) {
            c = online.get(cid);
            if (c == null) {
                queueFor(cid).add(message);
                return;
            }
        }
        c.send(MESSAGE, message.toString());
    }

    public synchronized boolean isOnline(String cid) {
        return online.containsKey(cid);
    }

    public int getHeartbeats() {
        return heartbeats;
    }

    /** Drops a device's link, as a lost connection would. */
    public void disconnect(String cid) {
        Connection c;
        synchronized (this) {
            c = online.remove(cid);
        }
        if (c != null) {
            c.close();
        }
    }

    private LinkedList<JSONObject> queueFor(String cid) {
        LinkedList<JSONObject> q = queues.get(cid);
        if (q == null) {
            q = new LinkedList<>();
            queues.put(cid, q);
        }
        return q;
    }

    private synchronized boolean hasQueued(String cid) {
        return queues.containsKey(cid) && !queues.get(cid).isEmpty();
    }

    private synchronized List<JSONObject> takeQueued(String cid, int max) {
        List<JSONObject> batch = new ArrayList<>();
        LinkedList<JSONObject> q = queueFor(cid);
        while (!q.isEmpty() && batch.size() < max) {
            batch.add(q.poll());
        }
        return batch;
    }

    /** The incoming form of a client's chat message, with the keys the receiving client needs. */
    private static JSONObject relayed(JSONObject chat, String fromCid, String toCid) throws JSONException {
        JSONObject m = new JSONObject(chat.toString());
        m.put("fromCid", fromCid);
        m.put("toCid", toCid);
        m.put("fromAppId", chat.optString("fromAppId", ""));
        m.put("toAppId", chat.optString("toAppId", ""));
        return m;
    }

    private class Connection extends Thread {
        private final Socket socket;
        private String cid;

        Connection(Socket socket) {
            super("PushServer-link");
            this.socket = socket;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int marker = in.readUnsignedByte();
                    byte cmd = marker == 0x05 ? in.readByte() : (byte) marker;
                    in.readByte(); // flags
                    int count = in.readUnsignedByte();
                    String body = null;
                    for (int i = 0; i < count; i++) {
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        if (i == 0) {
                            body = new String(data, StandardCharsets.UTF_8);
                        }
                    }
                    handle(cmd, body);
                }
            } catch (EOFException e) {
                // the client closed the link
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            } finally {
                synchronized (PushServer.this) {
                    if (cid != null && online.get(cid) == this) {
                        online.remove(cid);
                    }
                }
                close();
            }
        }

        private void handle(byte cmd, String body) throws JSONException {
            switch (cmd) {
                case LOGIN: {
                    JSONObject login = new JSONObject(body);
                    logins.add(login);
                    String id = login.optString("deviceCID");
                    boolean ok = loginCheck.test(id, login.optString("accessToken"));
                    synchronized (PushServer.this) {
                        if (ok) {
                            cid = id;
                            online.put(cid, this);
                        }
                    }
                    send(ok ? LOGIN_OK : LOGIN_REJECTED, null);
                    if (ok && hasQueued(cid)) {
                        send(OFFLINE_PENDING, null);
                    }
                    break;
                }
                case HEARTBEAT:
                    heartbeats++;
                    send(HEARTBEAT_REPLY, null);
                    break;
                case OFFLINE_REQUEST: {
                    int pageSize = Integer.parseInt(new JSONObject(body).optString("pageSize", "50"));
                    for (JSONObject m : takeQueued(cid, pageSize)) {
                        send(MESSAGE, m.toString());
                    }
                    send(hasQueued(cid) ? OFFLINE_PENDING : OFFLINE_END, null);
                    break;
                }
                case RECEIPT:
                    receipts.add(new JSONObject(body).optString("msgId"));
                    break;
                case READ_ACK:
                    readAcks.add(new JSONObject(body).optString("msgId"));
                    break;
                case MESSAGE: {
                    JSONObject chat = new JSONObject(body);
                    chats.add(chat);
                    String to = chat.optString("toId");
                    boolean targetOnline = isOnline(to);
                    queue(to, relayed(chat, cid, to));
                    JSONObject receipt = new JSONObject();
                    receipt.put("type", targetOnline ? 0 : 1);
                    receipt.put("online", targetOnline);
                    receipt.put("content", "");
                    receipt.put("msgId", chat.optString("msgId"));
                    receipt.put("success", true);
                    receipt.put("time", System.currentTimeMillis());
                    send(RECEIPT, receipt.toString());
                    break;
                }
                default:
                    break;
            }
        }

        synchronized void send(byte cmd, String json) {
            try {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(0x05);
                frame.write(cmd);
                frame.write(0);
                if (json == null) {
                    frame.write(0);
                } else {
                    byte[] data = json.getBytes(StandardCharsets.UTF_8);
                    frame.write(1);
                    frame.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
                    frame.write(data);
                }
                OutputStream out = socket.getOutputStream();
                out.write(frame.toByteArray());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
