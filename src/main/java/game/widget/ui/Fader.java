/*
 * Runs a full-screen fade: fade() is called each tick to move alpha and state, and drawOverlay()
 * paints the screen with cached paint 11 at that alpha. State 1 fades up and settles in 2; state 3
 * fades down and ends in 0, which hides the overlay.
 */
package game.widget.ui;

import android.graphics.Canvas;

import com.game.core.GameBean;

import app.layout.Screen;
import game.widget.TextStyle;
import game.widget.Widget;

public class Fader extends Widget {
    public int alpha;

    public Fader(GameBean game) {
        super(game);
    }

    public void fade(long dt) {
        if (this.state == 1) {
            this.alpha = 0;
            this.state = 4;
        } else if (this.state == 4) {
            // Alpha rises by half of dt per call; at dt 16 that is 8, so it passes 255 after 32
            // calls.
            this.alpha += (int) (dt / 2);
            if (this.alpha > 255) {
                this.alpha = 255;
                this.state = 2;
            }
        } else if (this.state == 3) {
            this.alpha = 255;
            this.state = 5;
        } else if (this.state == 5) {
            // A dt above 255 caps the step at 25.
            if (dt > 255) {
                this.alpha -= 25;
            } else {
                this.alpha -= (int) (dt / 2);
            }
            if (this.alpha < 0) {
                this.alpha = 0;
                this.state = 0;
            }
        } else if (this.state == 2) {
            this.alpha = 255;
        }
    }

    public void drawOverlay(Canvas canvas) {
        if (this.state == 1 || this.state == 4 || this.state == 3 || this.state == 5 || this.state == 2) {
            TextStyle ts = getPaint(11);
            ts.setAlpha(this.alpha);
            canvas.save();
            canvas.drawRect(0.0f, 0.0f, Screen.width, Screen.height, ts);
            canvas.restore();
        }
    }

}
