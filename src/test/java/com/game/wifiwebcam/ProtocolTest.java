/*
 * Checks the framing and bookkeeping of the command channel through a ConnectionServer. Packets
 * from DrawUtils.newPacket are turned to bytes with toBytes and read back through readMessage on a
 * buffered stream or through fromBytes, and malformed or cut-off streams must throw. Other tests
 * fill the server's clients map by hand, then check how slots are handed out by host and how the
 * heartbeat's sendPending drains the responses queue. JUnit builds a new test object, and so a new
 * server, for every test method.
 */
package com.game.wifiwebcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.net.ClientInfo;
import app.net.ConnectionServer;
import app.net.Packet;
import app.net.RequestSender;

import core.util.draw.DrawUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the command channel rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProtocolTest {
    final ConnectionServer server = new ConnectionServer();

    Packet read(byte[] bytes) throws IOException {
        return server.readMessage(new BufferedInputStream(new ByteArrayInputStream(bytes)));
    }

    @Test
    public void packetsGoToBytesAndBackWithAndWithoutText() throws Exception {
        Packet connect = DrawUtils.newPacket(1);
        connect.sequence = 3;
        connect.text = "camera é";
        connect.extra = 42;
        byte[] bytes = connect.toBytes();
        // The first int is the body length, so a packet of N bytes starts with N minus 4.
        assertEquals(bytes.length - 4, DrawUtils.readInt(bytes));
        Packet read = read(bytes);
        assertEquals(1, read.command);
        assertEquals(3, read.sequence);
        assertEquals("camera é", read.text);
        assertEquals(42, read.extra);
        InputStream trickle = new ByteArrayInputStream(bytes) { // TCP may hand over a few bytes at a time
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Each read yields at most 2 bytes and available reports 0, so readMessage passes
                // only if it keeps reading until the whole declared body has arrived.
                return super.read(b, off, Math.min(len, 2));
            }

            @Override
            public synchronized int available() {
                return 0;
            }
        };
        assertEquals("camera é", server.readMessage(new BufferedInputStream(trickle)).text);
        Packet datagram = new Packet();
        datagram.fromBytes(bytes);
        assertEquals("camera é", datagram.text);
        assertEquals(42, datagram.extra);

        Packet quit = DrawUtils.newPacket(3);
        quit.sequence = 1;
        read = read(quit.toBytes());
        // Without text the packet is 16 bytes, the 4-byte length plus a 12-byte body, and its text
        // reads back as null.
        assertEquals(16, quit.toBytes().length);
        assertEquals(3, read.command);
        assertEquals(1, read.sequence);
        assertNull(read.text);
    }

    @Test
    public void readMessageRefusesShortOrBadPackets() {
        // Length 8 announces a body of only two ints, short of the 12 bytes a text-less packet
        // needs, and readMessage must refuse it with an IOException.
        byte[] tooShort = ByteBuffer.allocate(12).putInt(8).putInt(1).putInt(0).array();
        assertThrows(IOException.class, () -> read(tooShort));
        // text length 100 in a 24-byte body
        byte[] badText = ByteBuffer.allocate(28).putInt(24).putInt(1).putInt(0).putInt(1).putInt(100).array();
        // The declared text length of 100 overruns the 24-byte body, so reading must fail as an
        // IOException.
        assertThrows(IOException.class, () -> read(badText));
        // Length 40 promises more than the 12 body bytes present, so the stream ends early, and
        // the test demands EOFException rather than just any IOException.
        byte[] early = ByteBuffer.allocate(16).putInt(40).putInt(1).putInt(0).putInt(0).array();
        assertThrows(EOFException.class, () -> read(early));
    }

    /**
     * The connection is never accepted; the socket only carries the host it was connected to over
     * to clientFor.
     */
    static Socket to(ServerSocket listener, String host) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, listener.getLocalPort()));
        return socket;
    }

    @Test
    public void clientsGetFirstFreeSlotFromTwoAndKeepIt() throws Exception {
        ClientInfo remote = new ClientInfo();
        remote.host = "127.0.0.1";
        remote.slot = 1;
        server.clients.put(1, remote);
        try (ServerSocket listener = new ServerSocket(0);
             Socket a = to(listener, "127.0.0.2"); Socket b = to(listener, "127.0.0.3");
             Socket again = to(listener, "127.0.0.2"); Socket first = to(listener, "127.0.0.1")) {
            ClientInfo clientA = server.clientFor(a);
            assertEquals(2, clientA.slot);
            assertEquals(3, server.clientFor(b).slot);
            assertSame(clientA, server.clientFor(again));
            assertSame(remote, server.clientFor(first));
        }
    }

    @Test
    public void queuedPacketStaysUntilItsTargetTakesIt() throws Exception {
        server.heartbeat = new RequestSender(server);
        ClientInfo viewer = new ClientInfo();
        viewer.host = "127.0.0.1";
        viewer.slot = 3;
        server.clients.put(3, viewer);
        Packet quit = DrawUtils.newPacket(3);
        quit.sequence = 3;
        server.queueResponse(quit);

        // With nothing listening on 9891 delivery fails and the packet stays queued.
        server.heartbeat.sendPending(); // nothing listens on 9891
        assertEquals(1, server.responses.size());
        try (ServerSocket listener = new ServerSocket(9891)) {
            // Once 9891 listens, sendPending delivers and the queue empties; the connection waits
            // in the listener's backlog until accept below.
            server.heartbeat.sendPending();
            assertEquals(0, server.responses.size());
            try (Socket taken = listener.accept()) {
                Packet read = server.readMessage(new BufferedInputStream(taken.getInputStream()));
                assertEquals(3, read.command);
                assertEquals(3, read.sequence); // the target's slot
            }
        }
    }
}
