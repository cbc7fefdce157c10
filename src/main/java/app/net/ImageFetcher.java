/*
 * Pulls one camera frame over TCP port 9890 each time another thread sets state to 1, then passes
 * the width, height and JPEG bytes to the listener's onFrame and sets state back to 0. run polls
 * state on the worker thread while running is true, opening a fresh connection for each attempt,
 * and readFrame parses the stream. Each connection carries exactly one frame, and the server
 * closing the socket marks its end. A short or mismatched read leaves state at 1, so the next pass
 * retries.
 */
package app.net;

import android.util.Log;

import app.webcam.WebcamScreen;

import core.util.draw.DrawUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ImageFetcher implements Runnable {
    /**
     * Volatile because other threads write it: 1 requests a fetch, and run resets it to 0 once a
     * frame has been delivered.
     */
    public volatile int state;
    public int frameWidth;
    public int frameHeight;
    public byte[] frameData;
    public volatile boolean running = false;
    public WebcamScreen listener;
    public byte[] header = new byte[4];
    public byte[] buffer = new byte[2048];
    public Thread worker;
    public String host;

    public void run() {
        while (this.running) {
            if (this.state == 1) {
                Socket socket = null;
                BufferedInputStream inStream = null;
                try {
                    socket = new Socket();
                    socket.bind(null);
                    socket.setTcpNoDelay(true);
                    // Reads block for at most 2 seconds, so a stalled server surfaces as an
                    // IOException here instead of hanging the worker.
                    socket.setSoTimeout(2000);
                    socket.connect(new InetSocketAddress(this.host, 9890), 5000);
                    inStream = new BufferedInputStream(socket.getInputStream());
                    if (readFrame(inStream)) {
                        this.listener.onFrame(this.frameWidth, this.frameHeight, this.frameData);
                        this.state = 0;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The error message is shown in the listener's status label only while the
                    // listener's state is 2.
                    if (this.listener.state == 2) {
                        this.listener.statusLabel.text = e.getMessage();
                        this.listener.statusLabel.setState(11);
                    }
                } finally {
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public boolean readFrame(BufferedInputStream inStream) throws IOException {
        // Three 4-byte header ints arrive first: width, height, then the JPEG length that the
        // server wrote.
        inStream.read(this.header);
        this.frameWidth = DrawUtils.readInt(this.header);
        inStream.read(this.header);
        this.frameHeight = DrawUtils.readInt(this.header);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        inStream.read(this.header);
        int size = DrawUtils.readInt(this.header);

        int readSize = inStream.read(this.buffer);
        if (readSize == -1) {
            return false;
        }
        // Reads until end of stream, because the server closes the connection after sending one
        // frame.
        while (readSize != -1) {
            outStream.write(this.buffer, 0, readSize);
            readSize = inStream.read(this.buffer);
        }
        this.frameData = outStream.toByteArray();
        // For example, a header size of 5000 with only 4096 bytes received is a truncated frame;
        // it is rejected and state stays 1 for a retry.
        if (size != this.frameData.length) {
            Log.v("TEST", "size:" + size + " length:" + this.frameData.length);
            return false;
        }
        return true;
    }
}
