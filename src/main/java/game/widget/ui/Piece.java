/*
 * Draws one of several images chosen by state, or a rounded rectangle in state 4, with a short
 * faded intro. The frames counter drives the intro and is separate from Widget.frame, so
 * setState() does not restart it; setLocked(true) does.
 */
package game.widget.ui;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.widget.TextStyle;
import game.widget.Widget;

public class Piece extends Widget {
    public boolean locked;
    public int frames;
    public TextStyle paint;

    public Piece(GameBean game) {
        super(game);
    }

    /**
     * For the first five calls after frames reaches 0 the image is drawn at alpha 125, then at
     * full opacity; drawImageAlpha restores alpha 255 afterwards.
     */
    public final void animateFrame(Canvas canvas, int imageId) {
        if (this.frames < 5) {
            this.frames++;
            drawImageAlpha(canvas, imageId, this.posX, this.posY, 125);
            return;
        }
        drawImage(canvas, imageId, this.posX, this.posY);
    }

    public void drawState(Canvas canvas) {
        int i = this.state;
        if (i == 1) {
            animateFrame(canvas, 3);
        } else if (i == 2) {
            animateFrame(canvas, 6);
        } else if (i == 3) {
            animateFrame(canvas, 9);
        } else if (i == 4) {
            // Same five-call intro for the rectangle; the alpha is set on this.paint itself, which
            // must be non-null before state 4 is drawn.
            if (this.frames < 5) {
                this.frames++;
                this.paint.setAlpha(125);
            } else {
                this.paint.setAlpha(0xFF);
            }
            drawRoundRect(canvas, this.posX, this.posY, 230, 100, this.paint);
        } else if (i == 5) {
            animateFrame(canvas, 10);
        } else if (i == 6) {
            animateFrame(canvas, 12);
        } else if (i == 7) {
            animateFrame(canvas, 13);
        } else if (i == 8) {
            animateFrame(canvas, 14);
        } else if (i == 9) {
            animateFrame(canvas, 16);
        } else if (i == 10) {
            animateFrame(canvas, 19);
        } else if (i == 11) {
            animateFrame(canvas, 17);
        } else if (i == 12) {
            animateFrame(canvas, 18);
        } else if (i == 13) {
            animateFrame(canvas, 24);
        } else if (i == 14) {
            animateFrame(canvas, 25);
        } else if (i == 15) {
            animateFrame(canvas, 26);
        } else if (i == 16) {
            animateFrame(canvas, 48);
        }
    }

    /**
     * Unlocking leaves frames as it is.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            this.frames = 0;
        }
    }

}
