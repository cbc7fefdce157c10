package game.widget.ui;

import android.graphics.Canvas;

import com.game.core.GameBean;

import java.lang.reflect.Array;

import app.layout.ResourceConfig;
import app.layout.Screen;
import game.widget.TextStyle;
import game.widget.Widget;

public class Orbit extends Widget {
    /**
     * This is the spacing between points: 0.7853982 radians is pi/4, so eight points split a full
     * circle evenly.
     */
    public float angle = 0.7853982f;
    /**
     * Eight [x, y] pairs filled by movePoints. If drawing happens before the first move, every
     * point sits at the widget position.
     */
    public int[][] points = (int[][]) Array.newInstance(Integer.TYPE, 8, 2);
    public float phase;

    public Orbit(GameBean game) {
        super(game);
    }

    public void drawOrbit(Canvas canvas) {
        // Point i takes its paint from digitIndices[i], so that array needs at least as many
        // entries as there are points.
        int[] iArr = ResourceConfig.digitIndices;
        int[] iArr2 = ResourceConfig.offsetPosition;
        // State 1 draws only the circling dots, each with radius 20 times the horizontal scale,
        // and then returns.
        if (this.state == 1) {
            int i = 0;
            while (true) {
                int[][] iArr3 = this.points;
                if (i < iArr3.length) {
                    float f = (float) (this.posX + iArr3[i][0]);
                    float f2 = (float) (this.posY + iArr3[i][1]);
                    TextStyle s1 = getPaint(iArr[i]);
                    float sx = f * Screen.scaleX;
                    float sy = f2 * Screen.scaleY;
                    float sw = 20.0f * Screen.scaleX;
                    canvas.save();
                    canvas.drawCircle(sx, sy, sw, s1);
                    canvas.restore();
                    i++;
                } else return;
            }
        }
        // States 2 and 5 dim the whole logical 1280x752 area, then draw a panel and its text, then
        // smaller dots of radius 10 on top.
        if (this.state == 5 || this.state == 2) {
            fillRect(canvas, 0, 0, 1280, 752, getPaint(6));
            drawRoundRect(canvas, this.posX, this.posY, 300, 200, getPaint(2));
            if (this.state == 2) {
                drawText(canvas, ResourceConfig.quitText, this.posX + iArr2[0], this.posY + iArr2[1], getPaint(3));
            } else if (this.state == 5) {
                drawText(canvas, ResourceConfig.joinText, this.posX + iArr2[0], this.posY + iArr2[1], getPaint(3));
            }
            int i2 = 0;
            while (true) {
                int[][] iArr4 = this.points;
                if (i2 >= iArr4.length) return;
                float f3 = (float) (this.posX + iArr4[i2][0]);
                float f4 = (float) (this.posY + iArr4[i2][1]);
                TextStyle s2 = getPaint(iArr[i2]);
                float sx2 = f3 * Screen.scaleX;
                float sy2 = f4 * Screen.scaleY;
                float sw2 = 10.0f * Screen.scaleX;
                canvas.save();
                canvas.drawCircle(sx2, sy2, sw2, s2);
                canvas.restore();
                i2++;
            }
        } else {
            // States 3 and 4 draw the panel with no dim layer and no dots. State 3 puts its text
            // at the widget position with no offset.
            if (this.state == 3) {
                drawRoundRect(canvas, this.posX, this.posY, 300, 200, getPaint(4));
                drawText(canvas, ResourceConfig.quitText, this.posX, this.posY, getPaint(5));
            } else if (this.state == 4) {
                drawRoundRect(canvas, this.posX, this.posY, 300, 200, getPaint(4));
                int i3 = 0;
                // previewSizes must hold a position for every entry in cameraPermissionTexts.
                while (i3 < ResourceConfig.cameraPermissionTexts.length) {
                    drawText(canvas, ResourceConfig.cameraPermissionTexts[i3],
                            ResourceConfig.previewSizes[i3][0], ResourceConfig.previewSizes[i3][1], getPaint(5));
                    i3++;
                }
            }
        }
    }

    /**
     * The phase grows by a fixed 0.04 radians per call, whatever the elapsed time, so the rotation
     * speed follows the call rate.
     */
    public void movePoints() {
        if (this.state == 1) {
            this.phase += 0.04f;
            int i = 0;
            while (true) {
                int[][] iArr = this.points;
                if (i < iArr.length) {
                    // Point i sits at the center plus radius times (cos, sin) of i*angle + phase,
                    // truncated to int. Example: radius 100, i 2 and phase 0 give (cx + 0, cy +
                    // 100).
                    iArr[i][0] = ResourceConfig.circleRect[0] + ((int) (((double) ResourceConfig.circleRect[2]) * Math.cos((double) ((this.angle * ((float) i)) + this.phase))));
                    this.points[i][1] = ResourceConfig.circleRect[1] + ((int) (((double) ResourceConfig.circleRect[2]) * Math.sin((double) ((this.angle * ((float) i)) + this.phase))));
                    i++;
                } else return;
            }
        } else if (this.state == 5 || this.state == 2) {
            this.phase += 0.04f;
            int i2 = 0;
            while (true) {
                int[][] iArr2 = this.points;
                if (i2 < iArr2.length) {
                    // This uses the same layout around marginValues. States other than 1, 2 and 5
                    // leave both the points and the phase unchanged.
                    iArr2[i2][0] = ResourceConfig.marginValues[0] + ((int) (((double) ResourceConfig.marginValues[2]) * Math.cos((double) ((this.angle * ((float) i2)) + this.phase))));
                    this.points[i2][1] = ResourceConfig.marginValues[1] + ((int) (((double) ResourceConfig.marginValues[2]) * Math.sin((double) ((this.angle * ((float) i2)) + this.phase))));
                    i2++;
                } else return;
            }
        }
    }
}
