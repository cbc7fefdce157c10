/*
 * Announces a game on the local network over UDP port 19891 and answers discovery requests.
 * handleMessage runs on the looper thread started by ServerLooper: message 1 broadcasts the game's
 * name and extra, message 2 sends the same data straight to one host, and message 3 broadcasts a
 * packet with no fields set. run works on a separate thread, parsing each incoming datagram; for
 * command 4 it posts message 2 with the sender's address, so the reply goes out from the looper
 * thread and not from the receive loop.
 */
package app.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import core.util.draw.DrawUtils;

import com.game.core.GameBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class MulticastServer
        implements Runnable, Handler.Callback {
    public boolean running;
    public MulticastSocket socket;
    public Handler handler;
    public InetAddress broadcastAddress;
    /**
     * Supplies the name and extra sent in every announcement and reply.
     */
    public GameBean game;

    public boolean handleMessage(Message msg) {
        Packet packet = null;
        switch (msg.what) {
            case 1:
                packet = DrawUtils.newPacket(5);
                packet.text = game.name;
                packet.extra = game.extra;
                sendPacket(packet);
                break;

            // Message 2 carries the requester's address string in msg.obj, placed there by run.
            case 2:
                // Answer a single requester directly
                String host = (String) msg.obj;
                Packet response = DrawUtils.newPacket(5);
                response.text = game.name;
                response.extra = game.extra;

                byte data[] = response.toBytes();
                DatagramPacket datagram;
                try {
                    // Unlike sendPacket, this path needs no broadcast address.
                    datagram = new DatagramPacket(data, data.length, new InetSocketAddress(host, 19891));
                    socket.send(datagram);
                } catch (SocketException e) {
                    Log.v("TEST", "Server sendPacket Socket:" + e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.v("TEST", "Server sendPacket IO:" + e.toString());
                    e.printStackTrace();
                }
                break;

            case 3:
                packet = DrawUtils.newPacket(7);
                sendPacket(packet);
                break;
        }

        return true;
    }

    public MulticastServer(GameBean g) {
        game = g;
    }

    public final void findBroadcastAddress() {
        NetworkInterface ni = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            search:
            while (nis.hasMoreElements()) {
                ni = nis.nextElement();
                List<InterfaceAddress> intfAddrs = ni.getInterfaceAddresses();
                for (int intfCounter = 0; intfCounter < intfAddrs.size(); intfCounter++) {
                    InterfaceAddress intfAddr = intfAddrs.get(intfCounter);
                    InetAddress broadcast = intfAddr.getBroadcast();
                    if (broadcast != null) {
                        broadcastAddress = broadcast;
                        break search; //the first interface with a broadcast address
                    }
                }
            }
        } catch (SocketException e) {
            Log.v("TEST", "initBroadcast e:" + e.toString());
        }
    }

    /**
     * Broadcasts the packet if the address is known; otherwise the packet is dropped and only the
     * address lookup runs, so a later call can send.
     */
    public void sendPacket(Packet packet) {
        byte data[];
        DatagramPacket datagram;
        if (broadcastAddress != null) {
            data = packet.toBytes();

            try {
                datagram = new DatagramPacket(data, data.length, broadcastAddress, 19891);
                socket.send(datagram);
            } catch (SocketException e) {
                Log.v("TEST", "sendPacket Socket:" + e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.v("TEST", "sendPacket IO:" + e.toString());
                e.printStackTrace();
            }
        } else {
            findBroadcastAddress();
        }
    }

    public void run() {
        byte data[] = new byte[10000];
        DatagramPacket datagram = new DatagramPacket(data, data.length);
        running = true;
        while (running) {
            try {
                socket.receive(datagram);
                String host = datagram.getAddress().getHostAddress();
                // Fields follow Packet's layout: total length, command, sequence, hasText, then
                // text length, text and extra.
                int pos = 0;
                int n = DrawUtils.readInt(data, pos);
                pos += 4;
                int command = DrawUtils.readInt(data, pos);
                pos += 4;
                int sequence = DrawUtils.readInt(data, pos);
                pos += 4;
                int hasText = DrawUtils.readInt(data, pos);
                pos += 4;
                String text = null;
                int extra = 0;
                if (hasText == 1) {
                    n = DrawUtils.readInt(data, pos);
                    pos += 4;
                    // pos is 20 at this point, so the text plus the 4-byte extra must fit in the
                    // received length; for example, a 27-byte datagram allows n up to 3. Bytes
                    // past the received length may be left over from an earlier datagram.
                    if (n < 0 || n > datagram.getLength() - pos - 4) {
                        continue;
                    }
                    text = new String(data, pos, n);
                    pos += n;
                    extra = DrawUtils.readInt(data, pos);
                }

                // Only command 4 gets a reply; other commands are read and then ignored.
                if (command == 4) {

                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = host;
                    // handler is set by ServerLooper, so the reply is queued for its thread.
                    handler.sendMessage(msg);
                }
            } catch (IOException e) {
                Log.v("TEST", "error:" + e.toString());
                e.printStackTrace();
            }
        }

    }
}
