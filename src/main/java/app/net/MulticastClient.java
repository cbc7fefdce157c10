/*
 * Discovers peers on the local network over UDP port 19891. handleMessage runs on the looper
 * thread started by MulticastLooper and broadcasts a request packet to the first broadcast address
 * found. run works on another thread: it receives replies, drops those with an impossible text
 * length, and passes each parsed Packet with the sender's address to the listener. stop ends both:
 * closing the socket breaks run out of receive, and quitting the looper ends the handler thread.
 */
package app.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.webcam.PacketListener;

import core.util.draw.DrawUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class MulticastClient
        implements Runnable, Handler.Callback {
    public boolean running;
    public MulticastSocket socket;
    public PacketListener listener;
    public Handler handler;
    public InetAddress broadcastAddress;

    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // Message 1 sends one discovery broadcast and is the only message handled.
                Packet packet = DrawUtils.newPacket(4);
                if (broadcastAddress != null) {
                    byte data[] = packet.toBytes();
                    try {
                        DatagramPacket datagram = new DatagramPacket(data, data.length, broadcastAddress, 19891);
                        socket.send(datagram);
                    } catch (SocketException e) {
                        Log.v("TEST", "Client sendPacket Socket:" + e.toString());
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.v("TEST", "Client sendPacket IO:" + e.toString());
                        e.printStackTrace();
                    }
                } else {
                    // With no broadcast address known, nothing is sent and the address is only
                    // looked up, so a later message 1 is needed to actually send.
                    findBroadcastAddress();
                }
                break;
        }

        return true;
    }

    /**
     * Takes the broadcast address of the first interface address that has one, in the order the
     * system lists interfaces; if the lookup fails, broadcastAddress keeps its old value.
     */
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
     * Checks the text length at offset 16 against the bytes actually received, because data is
     * reused and may still hold bytes from an earlier datagram. Packets without text pass. The
     * 20-byte header plus the 4-byte extra leaves length - 24 bytes for text, so a 27-byte
     * datagram allows up to 3.
     */
    private static boolean hasValidText(byte[] data, int length) {
        if (DrawUtils.readInt(data, 12) != 1) {
            return true;
        }
        int textLength = DrawUtils.readInt(data, 16);
        return textLength >= 0 && textLength <= length - 24;
    }

    public void stop() {
        if (running) {
            running = false;
            // Closing the socket makes a blocked receive throw, so run then sees running as false
            // and returns.
            socket.close();
        }
        if (handler != null) {
            handler.getLooper().quit();
        } else
            Log.v("TEST", "MulticastClient handler==null");

    }

    public void run() {
        // Datagrams longer than 10,000 bytes are cut to the buffer size.
        byte data[] = new byte[10000];
        DatagramPacket datagram = new DatagramPacket(data, data.length);
        running = true;
        while (running) {
            try {
                socket.receive(datagram);
                if (!hasValidText(data, datagram.getLength())) {
                    continue;
                }
                Packet packet = new Packet();
                String host = datagram.getAddress().getHostAddress();
                packet.fromBytes(data);
                listener.onPacket(packet, host);
            } catch (IOException e) {
                Log.v("TEST", "Client error:" + e.toString());
                e.printStackTrace();
            }
        }

    }
}
