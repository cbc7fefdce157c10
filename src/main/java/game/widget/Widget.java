package game.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.game.core.GameBean;

import app.layout.Screen;
import app.render.DrawableCache;
import app.render.PaintCache;
import core.util.draw.DrawUtils;

/**
 * Base widget for game UI elements.
 * All rendering goes through the shared image and paint caches of the game bean.
 */
public class Widget {

    /** Current state */
    public int state;
    /** Frame counter, reset on state change */
    public int frame;

    public DrawableCache imageCache;
    public PaintCache paintCache;

    /** Clickable/collision bounds [left, top, right, bottom] */
    public int[] bounds = new int[0];

    /** Screen position */
    public int posX;
    public int posY;

    /**
     * The caches are read from the bean once, so replacing them on the bean later does not reach
     * this widget.
     */
    public Widget(GameBean bean) {
        this.imageCache = bean.imageCache;
        this.paintCache = bean.paintCache;
    }

    /** Set clickable/collision area */
    public void setBounds(int[] b) {
        // Copies the array so later changes to the caller's array do not move the bounds. contains
        // reads four entries, so bounds needs at least four before it is called.
        bounds = new int[b.length];
        for (int i = 0; i < b.length; i++) bounds[i] = b[i];
    }

    /**
     * p needs at least two entries, x then y.
     */
    public void setPosition(int[] p) { posX = p[0]; posY = p[1]; }

    /**
     * Changing state always restarts the frame counter, even when s equals the current state.
     */
    public void setState(int s) { frame = 0; state = s; }

    /** Check if (x,y) is inside bounds */
    public boolean contains(int x, int y) {
        // Bounds are relative to the position and the test is strict, so points on an edge are
        // outside. Example: bounds {0,0,10,10} at position (5,5) accepts x from 6 to 14.
        return x > bounds[0] + posX && x < bounds[2] + posX
            && y > bounds[1] + posY && y < bounds[3] + posY;
    }

    /**
     * Draws at the image's intrinsic size. Unlike the shape and text helpers, x and y are not
     * multiplied by the screen scale here.
     */
    public void drawImage(Canvas c, int imageId, int x, int y) {
        Drawable d = imageCache.getDrawable(imageId);
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        DrawUtils.drawInRect(c, d, x, y, w, h);
    }

    public void drawImageAlpha(Canvas c, int imageId, int x, int y, int alpha) {
        Drawable d = imageCache.getDrawable(imageId);
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        // The drawable comes from a shared cache, so its alpha is set back to fully opaque
        // afterwards. Otherwise every later draw of the same image would keep the fade.
        d.setAlpha(alpha);
        DrawUtils.drawInRect(c, d, x, y, w, h);
        d.setAlpha(0xFF);
    }

    /** The cached drawable of an image id */
    public Drawable image(int imageId) {
        return imageCache.getDrawable(imageId);
    }

    /** Draw a drawable into a logical rectangle, scaled like fillRect */
    public void drawImage(Canvas c, float x, float y, float w, float h, Drawable d) {
        DrawUtils.drawInRect(c, d, (int) (x * Screen.scaleX), (int) (y * Screen.scaleY),
                (int) (w * Screen.scaleX), (int) (h * Screen.scaleY));
    }

    /** Draw a rectangle using cached paint, centered on (x, y) when the style's shape is 1 */
    public void fillRect(Canvas c, float x, float y, float w, float h, TextStyle ts) {
        float sx = x * Screen.scaleX;
        float sy = y * Screen.scaleY;
        float sw = w * Screen.scaleX;
        float sh = h * Screen.scaleY;
        int type = ts.shape;
        c.save();
        // With shape 1, w and h act as half-extents, so a w of 100 gives a rectangle 200 wide.
        if (type == 1) {
            // Centered, extending w and h to each side
            c.drawRect(sx - sw, sy - sh, sx + sw, sy + sh, ts);
        } else {
            // Top-left corner at (x, y)
            c.drawRect(sx, sy, sx + sw, sy + sh, ts);
        }
        c.restore();
    }

    /** Draw a rounded rectangle using cached paint */
    public void drawRoundRect(Canvas c, int x, int y, int w, int h, TextStyle ts) {
        float sx = x * Screen.scaleX;
        float sy = y * Screen.scaleY;
        float sw = w * Screen.scaleX;
        float sh = h * Screen.scaleY;
        RectF rf = ts.rect;
        if (ts.shape == 1) {
            // Centered, extending w and h to each side
            rf.set(sx - sw, sy - sh, sx + sw, sy + sh);
        } else {
            // Top-left corner at (x, y)
            rf.set(sx, sy, sx + sw, sy + sh);
        }
        // The corner radius is capped by the smaller scaled side so the corners fit. Example:
        // radius 30 on a 200x20 rectangle becomes 20.
        float radius = Screen.cornerRadius;
        if (sw > sh) {
            radius = (radius > sh) ? sh : radius;
        } else {
            radius = (radius > sw) ? sw : radius;
        }
        c.save();
        c.drawRoundRect(rf, radius, radius, ts);
        c.restore();
    }

    /** Save the canvas and clip it to a rectangle; the caller restores it */
    public void clipRect(Canvas c, int x, int y, int w, int h) {
        float sx = x * Screen.scaleX;
        float sy = y * Screen.scaleY;
        float sw = w * Screen.scaleX;
        float sh = h * Screen.scaleY;
        // This save is left open, so every clipRect call must be paired with a restore by the
        // caller or the clip stays on the canvas.
        c.save();
        c.clipRect(sx, sy, sx + sw, sy + sh);
    }

    /** Draw text at screen-scaled coordinates */
    public void drawText(Canvas c, String text, int x, int y, TextStyle ts) {
        // Null text or a null style is logged and skipped instead of throwing.
        if (text == null) { Log.v("TEST", "drawText == null"); return; }
        if (ts == null) { Log.v("TEST", "paint==null"); return; }

        float sx = x * Screen.scaleX;
        float sy = y * Screen.scaleY;

        Paint.Align align = ts.getTextAlign();
        float yy = sy;
        // Centered text is offset by the style's own baseline. Other alignments are measured into
        // the style's textBounds, so (x, y) becomes the top-left of the drawn text. Example: a
        // bounds top of -30 puts the baseline 30 below y.
        if (align == Paint.Align.CENTER) {
            yy = sy + ts.baseline;
        } else {
            ts.getTextBounds(text, 0, text.length(), ts.textBounds);
            sx -= ts.textBounds.left;
            yy = sy - ts.textBounds.top;
        }

        c.save();
        c.drawText(text, sx, yy, ts);
        c.restore();
    }

    /** Get cached text style */
    public TextStyle getPaint(int id) {
        return paintCache.getPaint(id);
    }
}
