package game.widget;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * An anti-aliased paint with the shape and text helpers the widgets read.
 */
public class TextStyle extends Paint {

    /** 1 centres rectangles on their (x, y), anything else puts their top-left corner there */
    public int shape;

    /** Reused for rounded rectangles */
    public final RectF rect = new RectF();

    /** Offset from y to the baseline that centres one line of text on y */
    public float baseline;

    /** Reused to measure text */
    public final Rect textBounds = new Rect();

    public TextStyle(int a, int r, int g, int b) {
        super(Paint.ANTI_ALIAS_FLAG);
        setARGB(a, r, g, b);
    }

    /** textSize is in pixels, as given */
    public TextStyle(int a, int r, int g, int b, int textSize) {
        this(a, r, g, b);
        setTextSize(textSize);
        FontMetrics metrics = getFontMetrics();
        baseline = -(metrics.ascent + metrics.descent) / 2f;
    }
}
