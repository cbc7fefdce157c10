package core.util.draw;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.nio.ByteBuffer;

import app.net.Packet;

/**
 * Byte helpers for the wire format (ints are 4 bytes, big-endian, both ways) and a drawable helper.
 */
public final class DrawUtils {

    public static int readInt(byte[] data) {
        return readInt(data, 0);
    }

    public static int readInt(byte[] data, int offset) {
        return ByteBuffer.wrap(data, offset, 4).getInt();
    }

    public static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /** A packet of the command; only connect (1) and a camera's name (5) carry text */
    public static Packet newPacket(int command) {
        return new Packet(command, (command == 1 || command == 5) ? 1 : 0);
    }

    /** Draws the drawable into the pixel rectangle at (x, y), w wide and h high */
    public static void drawInRect(Canvas c, Drawable d, int x, int y, int w, int h) {
        d.setBounds(x, y, x + w, y + h);
        d.draw(c);
    }
}
