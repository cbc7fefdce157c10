/*
 * Delivers queued packets to clients over TCP port 9891. run wakes every 200 ms and, while holding
 * lock, makes one sendPending pass over the pending array it shares with ConnectionServer's
 * responses. Each request is sent on its own short connection. It is removed once the write
 * succeeds and kept for the next pass if it fails.
 */
package app.net;

import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

public class RequestSender implements Runnable {
    /**
     * Refers to the same SparseArray as manager.responses, not a copy. Removal uses target.slot as
     * the key, so entries must be stored under their target's slot.
     */
    public SparseArray<PendingRequest> pending;
    public boolean running = false;
    public ReentrantLock lock;
    public ConnectionServer manager;

    public RequestSender(ConnectionServer manager) {
        this.manager = manager;
        this.pending = manager.responses;
        lock = new ReentrantLock();
    }

    public void sendPending() {
        for (int i = 0; i < pending.size(); i++) {

            PendingRequest request = pending.valueAt(i);
            Packet packet = request.packet;
            // The sequence field carries the target's slot number.
            packet.sequence = request.target.slot;

            String host = request.target.host;
            Socket socket = null;
            DataOutputStream outStream = null;
            BufferedInputStream inStream = null;

            try {
                socket = new Socket();
                socket.bind(null);
                // The 200 ms connect timeout limits how long an unreachable client can stall the
                // pass.
                socket.connect(new InetSocketAddress(host, 9891), 200);
                inStream = new BufferedInputStream(socket.getInputStream());

                outStream = new DataOutputStream(socket.getOutputStream());
                outStream.write(packet.toBytes());
                outStream.flush();
            } catch (ConnectException e) {
                request.status = 1;
            } catch (IOException e) {
                request.status = 1;
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (request.status == 0) {
                pending.remove(request.target.slot);
                i--; //the next request has moved down to this index
            } else if (request.status == 1) {
                // A failed request is reset to 0 and stays queued, so it is retried on the next
                // pass with no retry limit.
                request.status = 0;
            }
        }
    }

    public void run() {
        running = true;
        while (running) {
            lock.lock();
            try {
                sendPending();
            } finally {
                lock.unlock();
            }
            try {
                // An interrupt does not stop the loop; only setting running to false does.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
