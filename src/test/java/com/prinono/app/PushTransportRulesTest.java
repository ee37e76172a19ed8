/*
 * Tests the push transport's framing and heartbeat rules. A SocketReader built with null arguments
 * collects packets into a list through its overridden onPacketReceived. It is fed raw bytes
 * through receive and must rebuild whole PushPacket frames however they are split or packed. The
 * heartbeat test drives TcpPushService against an in-memory stream and counts the bytes written to
 * see when a heartbeat frame actually goes out.
 */
package com.prinono.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melvirex.sled.tcp.push.receive.HeartbeatReceiptHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTransportRulesTest {
    /**
     * Starts empty for each test, since JUnit creates a new instance per test method.
     */
    private final List<PacketParser> received = new ArrayList<>();
    private final SocketReader reader = new SocketReader(null, null) {
        @Override
        protected void onPacketReceived(PacketParser packet) {
            received.add(packet);
        }
    };

    /**
     * Text of the packet's first chunk, decoded as UTF-8.
     */
    private static String body(PacketParser p) {
        return new String(p.getChunks()[0].getData(), StandardCharsets.UTF_8);
    }

    @Test
    public void framesSplitAcrossReadsOrPackedInOneAreRebuilt() throws Exception {
        // Command 3 with a body holding non-ASCII text, so a cut can fall inside a multi-byte
        // character; the 0x16 reply carries no body.
        byte[] message = new PushPacket((byte) 3, (byte) 0, "{\"msgId\":\"消息\"}").pack();
        byte[] heartbeatReply = new PushPacket((byte) 0x16, (byte) 0).pack();
        // Both frames packed back to back in one buffer.
        byte[] stream = new byte[message.length + heartbeatReply.length];
        System.arraycopy(message, 0, stream, 0, message.length);
        System.arraycopy(heartbeatReply, 0, stream, message.length, heartbeatReply.length);
        // cut inside the header, inside the chunk length and inside the UTF-8 text
        int[] cuts = {2, 6, 12, stream.length};
        int from = 0;
        for (int cut : cuts) {
            // Each receive gets the bytes from the previous cut up to this one, for example 2 to 6
            // on the second pass. The last cut is the stream's end, so the reader sees four
            // partial reads.
            reader.receive(stream, from, cut - from);
            from = cut;
        }
        assertEquals(2, received.size());
        assertEquals(3, received.get(0).getCmd());
        assertEquals("{\"msgId\":\"消息\"}", body(received.get(0)));
        assertEquals(0x16, received.get(1).getCmd());
        // The reply frame has no body and so no chunks.
        assertEquals(0, received.get(1).getChunkCount());
    }

    @Test
    public void frameWithoutItsMarkerIsStillRead() throws Exception {
        byte[] frame = new PushPacket((byte) 0x0D, (byte) 0, "{}").pack();
        // Offset 1 skips the frame's first byte, and the reader must still parse the rest.
        reader.receive(frame, 1, frame.length - 1);
        assertEquals(1, received.size());
        assertEquals(0x0D, received.get(0).getCmd());
        assertEquals("{}", body(received.get(0)));
    }

    @Test
    public void heartbeatIsSentAgainOnlyAfterTheServerAnswers() throws Exception {
        TcpPushService client = new TcpPushService();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        client.setOutputStream(out);
        client.sendHeartbeat();
        client.processQueue();
        // One heartbeat frame is 4 bytes, so the size counts the frames written.
        assertEquals(4, out.size());
        // no answer within the interval: its one try is spent and it is dropped, and a later
        // alarm finds it failed
        client.getHeartbeat().setLastSendTime(0);
        // A send time of 0 makes the pending heartbeat look overdue to processQueue.
        client.processQueue();
        client.sendHeartbeat();
        client.processQueue();
        // Still 4 bytes, because this second sendHeartbeat wrote nothing.
        assertEquals(4, out.size());
        // an answer re-arms it
        client.getHeartbeat().setLastSendTime(0);
        // Handling a 0x16 reply re-arms the heartbeat, so the next send writes a second 4-byte
        // frame, 8 bytes in all.
        new HeartbeatReceiptHandler(client, new PacketParser((byte) 0x16, (byte) 0)).handle();
        client.sendHeartbeat();
        client.processQueue();
        assertEquals(8, out.size());
    }
}
