/*
 * Draws a single cached image at the widget's position, chosen by state: states 1 to 9 each map to
 * one image id, drawn at its intrinsic size through Widget.drawImage. Any other state, including
 * the default 0, draws nothing, so setting state 0 hides the icon.
 */
package game.widget.ui;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.widget.Widget;

public class IconSet extends Widget {

    public IconSet(GameBean game) {
        super(game);
    }

    public void drawIcon(Canvas canvas) {
        if (this.state == 1) {
            drawImage(canvas, 7, this.posX, this.posY);
        } else if (this.state == 2) {
            drawImage(canvas, 8, this.posX, this.posY);
        } else if (this.state == 3) {
            drawImage(canvas, 5, this.posX, this.posY);
        } else if (this.state == 4) {
            drawImage(canvas, 11, this.posX, this.posY);
        } else if (this.state == 5) {
            drawImage(canvas, 15, this.posX, this.posY);
        } else if (this.state == 6) {
            drawImage(canvas, 20, this.posX, this.posY);
        } else if (this.state == 7) {
            drawImage(canvas, 21, this.posX, this.posY);
        } else if (this.state == 8) {
            drawImage(canvas, 22, this.posX, this.posY);
        } else if (this.state == 9) {
            drawImage(canvas, 23, this.posX, this.posY);
        }
    }

}
