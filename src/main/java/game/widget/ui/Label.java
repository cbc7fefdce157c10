/*
 * Draws text whose content, position and paints are chosen by state in drawLabel(). Some states
 * use the widget's own text and position, others read fixed strings and coordinates from
 * ResourceConfig. Layered text is drawn as two drawText calls at the same spot, the first paint
 * underneath the second.
 */
package game.widget.ui;

import android.graphics.Canvas;

import com.game.core.GameBean;

import app.layout.ResourceConfig;
import game.widget.TextStyle;
import game.widget.Widget;

public class Label extends Widget {
    public String text;
    public int textIndex;

    public Label(GameBean game) {
        super(game);
    }

    /**
     * Draws the same text twice at pos, paint 10 first and paint 9 on top; pos needs at least two
     * entries.
     */
    public final void drawShadowedText(Canvas canvas, String text, int[] pos) {
        drawText(canvas, text, pos[0], pos[1], getPaint(10));
        drawText(canvas, text, pos[0], pos[1], getPaint(9));
    }

    public void drawLabel(Canvas canvas) {
        String text;
        int x, y;
        TextStyle paint;

        // Each branch either sets text, x, y and paint for the single drawText at the end, or
        // draws everything itself and returns.
        if (this.state == 1) {
            text = this.text;
            x = this.posX;
            y = this.posY;
            paint = getPaint(8);
        } else if (this.state == 2) {
            drawText(canvas, this.text, this.posX, this.posY, getPaint(28));
            text = this.text;
            x = this.posX;
            y = this.posY;
            paint = getPaint(27);
        } else if (this.state == 3) {
            text = this.text;
            x = this.posX;
            y = this.posY;
            paint = getPaint(20);
        } else if (this.state == 4) {
            text = ResourceConfig.waterText;
            x = ResourceConfig.stampStyle[0];
            y = ResourceConfig.stampStyle[1];
            paint = getPaint(21);
        } else if (this.state == 5) {
            // textIndex must be a valid index into rotationDegrees, otherwise this throws.
            drawText(canvas, ResourceConfig.rotationDegrees[this.textIndex],
                    ResourceConfig.popupSize[0],
                    ResourceConfig.popupSize[1], getPaint(23));

            text = ResourceConfig.rotationDegrees[this.textIndex];
            x = ResourceConfig.popupSize[0];
            y = ResourceConfig.popupSize[1];
            paint = getPaint(22);
        } else if (this.state == 6) {
            drawText(canvas, ResourceConfig.drawOverText,
                    ResourceConfig.titleSize[0],
                    ResourceConfig.titleSize[1], getPaint(25));

            text = ResourceConfig.drawOverText;
            x = ResourceConfig.titleSize[0];
            y = ResourceConfig.titleSize[1];
            paint = getPaint(24);
        } else if (this.state == 7) {
            drawShadowedText(canvas, ResourceConfig.serviceOpenText, ResourceConfig.titleSize2);
            return;
        } else if (this.state == 8) {
            // gridSizes is read at the same index, so it needs at least as many entries as
            // cameraOkTexts; the same holds for thumbSizes and chargingTexts below.
            for (int i = 0; i < ResourceConfig.cameraOkTexts.length; i++) {
                drawShadowedText(canvas, ResourceConfig.cameraOkTexts[i], ResourceConfig.gridSizes[i]);
            }
            return;
        } else if (this.state == 9) {
            text = ResourceConfig.writePermissionText;
            x = this.posX;
            y = this.posY;
            paint = getPaint(20);
        } else if (this.state == 10) {
            for (int i = 0; i < ResourceConfig.chargingTexts.length; i++) {
                drawShadowedText(canvas, ResourceConfig.chargingTexts[i], ResourceConfig.thumbSizes[i]);
            }
            return;
        } else if (this.state == 11) {
            drawText(canvas, this.text,
                    ResourceConfig.bannerSize[0],
                    ResourceConfig.bannerSize[1], getPaint(30));

            text = this.text;
            x = ResourceConfig.bannerSize[0];
            y = ResourceConfig.bannerSize[1];
            paint = getPaint(29);
        } else {
            // Unknown states, including the default 0, draw nothing.
            return;
        }
        // drawText logs and returns on null text, so a null text field draws nothing instead of
        // throwing.
        drawText(canvas, text, x, y, paint);
    }


}
