/*
 * Serves the latest camera preview frame as a JPEG over TCP port 9890. handleMessage runs on the
 * looper thread started by ImageServerLooper: it compresses each NV21 frame and stores it in
 * frameBuffer behind a 12-byte header. run works on its own thread, accepting one client at a
 * time, sending a copy of the current buffer and then closing the connection, which is how
 * ImageFetcher finds the end of the frame. The lock on this instance is what coordinates the two
 * threads.
 */
package app.net;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import core.util.draw.DrawUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ImageServer
        implements Runnable, Handler.Callback {
    /**
     * Holds width, height and JPEG length as 4-byte ints, followed by the JPEG bytes; it is
     * reallocated only when the total size changes.
     */
    public volatile byte[] frameBuffer;
    public boolean frameReady;
    public volatile boolean running = false;
    public ServerSocket serverSocket;
    public Thread thread;
    public Handler handler;
    public ByteArrayOutputStream jpegBuffer;
    public Rect area;

    public boolean handleMessage(Message msg) {
        byte[] bytes;
        // msg.obj holds the NV21 bytes, arg1 the width and arg2 the height.
        YuvImage yuv = new YuvImage((byte[]) msg.obj, ImageFormat.NV21, msg.arg1, msg.arg2, null);
        area.set(0, 0, msg.arg1, msg.arg2);
        jpegBuffer.reset();
        yuv.compressToJpeg(area, 80, jpegBuffer);
        bytes = jpegBuffer.toByteArray();
        // Adds twelve bytes for the three header ints; for example, a 30,000-byte JPEG gives a
        // 30,012-byte frame.
        int size = bytes.length + 12;
        // The server thread copies the frame under this lock, so no half-written frame goes out.
        synchronized (this) {
            if (frameBuffer == null)
                frameBuffer = new byte[size];
            else if (frameBuffer.length != size)
                frameBuffer = new byte[size];
            // Header: width, height, JPEG length
            int offset = writeInt(0, msg.arg1);
            offset = writeInt(offset, msg.arg2);
            offset = writeInt(offset, bytes.length);
            System.arraycopy(bytes, 0, frameBuffer, offset, bytes.length);
            frameReady = true;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Copies the bytes of num into frameBuffer at offset and returns the next offset. frameBuffer
     * must already hold offset + 4 bytes, and handleMessage calls this only while holding the
     * lock.
     */
    public final int writeInt(int offset, int num) {
        byte[] bytes = DrawUtils.intToBytes(num);
        System.arraycopy(bytes, 0, this.frameBuffer, offset, bytes.length);
        return offset + 4;
    }

    public void run() {
        serverSocket = null;
        try {
            serverSocket = new ServerSocket(9890);
        } catch (IOException e) {
            Log.v("TEST", "ImageServer serverSocket e:" + e.toString());
            e.printStackTrace();
        }
        while (running && serverSocket != null) {
            Socket server = null;
            BufferedOutputStream outStream = null;
            try {
                // No client is accepted until the first frame has been stored.
                if(frameBuffer==null)
                    continue;
                server = serverSocket.accept();
                outStream = new BufferedOutputStream(server.getOutputStream());
                byte[] frame;
                synchronized (this) {
                    // Cloning under the lock means the slow socket write happens outside it, so
                    // new frames are not blocked.
                    frame = frameBuffer.clone();
                }
                outStream.write(frame);
                frameReady = false;
            } catch (IOException e) {
                Log.v("TEST", "ImageServer clientSocket e:" + e.toString());
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (server != null) {
                        server.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
