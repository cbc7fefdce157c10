/*
 * Animates eight dots on a circle and, in some states, a dimmed screen with a rounded panel and
 * text. movePoints() advances the phase and recomputes the points relative to posX/posY;
 * drawOrbit() only reads them. State picks both the circle and what is drawn.
 */
package game.widget.ui;

import android.graphics.Canvas;

import com.game.core.GameBean;

import app.layout.ResourceConfig;
import app.layout.Screen;
import game.widget.Widget;

public class Orbit extends Widget {
    /**
     * Spacing between dots in radians, a quarter of pi, so the eight points cover one full turn.
     */
    public float angle = 0.7853982f;
    public int[][] points = new int[8][2];
    /**
     * Grows by 0.04 radians per movePoints call in states 1, 2 and 5, so one full revolution takes
     * about 157 calls.
     */
    public float phase;

    public Orbit(GameBean game) {
        super(game);
    }

    public void drawOrbit(Canvas canvas) {
        // Point i takes its paint from dotPaintIds[i], so that array needs at least as many
        // entries as there are points.
        int[] dotPaints = ResourceConfig.dotPaintIds;
        int[] textOffset = ResourceConfig.offsetPosition;
        if (this.state == 1) {
            for (int i = 0; i < this.points.length; i++) {
                float sx = (this.posX + this.points[i][0]) * Screen.scaleX;
                float sy = (this.posY + this.points[i][1]) * Screen.scaleY;
                float sw = 20.0f * Screen.scaleX;
                canvas.save();
                canvas.drawCircle(sx, sy, sw, getPaint(dotPaints[i]));
                canvas.restore();
            }
            return;
        }
        if (this.state == 5 || this.state == 2) {
            // Dims the whole 1280 by 752 logical area with paint 6 before the panel, so the panel
            // and dots sit on top.
            fillRect(canvas, 0, 0, 1280, 752, getPaint(6));
            drawRoundRect(canvas, this.posX, this.posY, 300, 200, getPaint(2));
            if (this.state == 2) {
                drawText(canvas, ResourceConfig.quitText, this.posX + textOffset[0], this.posY + textOffset[1], getPaint(3));
            } else if (this.state == 5) {
                drawText(canvas, ResourceConfig.joinText, this.posX + textOffset[0], this.posY + textOffset[1], getPaint(3));
            }
            for (int i = 0; i < this.points.length; i++) {
                float sx = (this.posX + this.points[i][0]) * Screen.scaleX;
                float sy = (this.posY + this.points[i][1]) * Screen.scaleY;
                float sw = 10.0f * Screen.scaleX;
                canvas.save();
                canvas.drawCircle(sx, sy, sw, getPaint(dotPaints[i]));
                canvas.restore();
            }
        } else {
            // States 3 and 4 draw the panel alone, with no dim layer and no dots; state 3 puts its
            // text at the panel corner without the offset.
            if (this.state == 3) {
                drawRoundRect(canvas, this.posX, this.posY, 300, 200, getPaint(4));
                drawText(canvas, ResourceConfig.quitText, this.posX, this.posY, getPaint(5));
            } else if (this.state == 4) {
                drawRoundRect(canvas, this.posX, this.posY, 300, 200, getPaint(4));
                // These texts use absolute positions from previewSizes, which needs at least as
                // many entries as cameraPermissionTexts.
                for (int i = 0; i < ResourceConfig.cameraPermissionTexts.length; i++) {
                    drawText(canvas, ResourceConfig.cameraPermissionTexts[i],
                            ResourceConfig.previewSizes[i][0], ResourceConfig.previewSizes[i][1], getPaint(5));
                }
            }
        }
    }

    public void movePoints() {
        if (this.state == 1) {
            this.phase += 0.04f;
            for (int i = 0; i < this.points.length; i++) {
                // Point i sits at angle i times the spacing plus phase; for i 2 at phase 0 that is
                // a quarter turn, so x is the centre and y the centre plus the radius.
                this.points[i][0] = ResourceConfig.orbitCircle[0] + (int) (ResourceConfig.orbitCircle[2] * Math.cos(this.angle * i + this.phase));
                this.points[i][1] = ResourceConfig.orbitCircle[1] + (int) (ResourceConfig.orbitCircle[2] * Math.sin(this.angle * i + this.phase));
            }
        } else if (this.state == 5 || this.state == 2) {
            this.phase += 0.04f;
            for (int i = 0; i < this.points.length; i++) {
                // This uses the same layout around panelOrbitCircle. States other than 1, 2 and 5
                // leave both the points and the phase unchanged.
                this.points[i][0] = ResourceConfig.panelOrbitCircle[0] + (int) (ResourceConfig.panelOrbitCircle[2] * Math.cos(this.angle * i + this.phase));
                this.points[i][1] = ResourceConfig.panelOrbitCircle[1] + (int) (ResourceConfig.panelOrbitCircle[2] * Math.sin(this.angle * i + this.phase));
            }
        }
    }
}
