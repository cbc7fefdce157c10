/*
 * Draws one of two cached images at its position, for state 0 or 1; any other state draws nothing.
 */
package game.widget.ui;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.widget.Widget;

public class ToggleIcon extends Widget {

    public ToggleIcon(GameBean game) {
        super(game);
    }

    public void drawState(Canvas canvas) {
        if (this.state == 0) {
            drawImage(canvas, 1, this.posX, this.posY);
        } else if (this.state == 1) {
            drawImage(canvas, 4, this.posX, this.posY);
        }
    }


}
