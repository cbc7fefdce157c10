package app.webcam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import app.layout.Screen;
import game.widget.TextStyle;

/**
 * The viewer's picture: the last frame, how it is placed on the screen, the touch that moves it
 * and the photo being saved.
 */
public class PhotoState {
    /** 0 pan and zoom, 1 photo */
    public int mode;
    public int width;
    public int height;
    public float scale;
    public byte[] jpegData;
    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    /** Quarter turns, 0 to 3 */
    public int rotation;
    public float zoom = 1f;
    public float zoomStep;
    public float lastX = -1f;
    public float lastY = -1f;
    public double lastDistance;
    public int moveCount;
    /** 0 idle, 1 saving, 2 saved, 3 failed */
    public int status;
    public String savedPath;

    /** No rotation or zoom: the frame scaled by scale and centred on the screen */
    public void fitToScreen() {
        rotation = 0;
        zoom = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((Screen.width - width * scale) / 2f, (Screen.height - height * scale) / 2f);
    }

    /** Draws text whose top is at y, in pixels */
    public static void drawText(Canvas c, String text, float x, float y, TextStyle ts) {
        ts.getTextBounds(text, 0, text.length(), ts.textBounds);
        c.drawText(text, x, y - ts.textBounds.top, ts);
    }
}
