/*
 * Starts the app and checks its first screen. The home component must be shown once on a 1280 by
 * 752 view, with the ground placeholder colour at the frame's corner. Each ResourceConfig text
 * must equal its Android string or string array.
 */
package com.game.wifiwebcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.layout.ResourceConfig;
import app.webcam.HomeComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startShowsHomeScreenWithTextsFromResources() {
        App app = new App();
        assertTrue(app.screen() instanceof HomeComponent);
        assertEquals(1, app.activity.view.shown);

        // The tap points in the other tests and ViewerTest's 1280 by 752 bitmap rest on this size.
        assertEquals(1280, app.activity.view.getWidth());
        assertEquals(752, app.activity.view.getHeight());
        Bitmap frame = app.shown;
        // the ground placeholder, #102842, give or take its 16-bit decode
        int pixel = frame.getPixel(10, 10);
        // Each channel may be off by 2, so red 0x10 passes anywhere from 14 to 18.
        assertEquals(0x10, Color.red(pixel), 2);
        assertEquals(0x28, Color.green(pixel), 2);
        assertEquals(0x42, Color.blue(pixel), 2);

        // The texts must already be in ResourceConfig once the app has started; arrays are
        // compared element by element.
        Resources res = app.activity.getResources();
        assertEquals(res.getString(R.string.join), ResourceConfig.joinText);
        assertEquals(res.getString(R.string.quit), ResourceConfig.quitText);
        assertEquals(res.getString(R.string.water_text), ResourceConfig.waterText);
        assertEquals(res.getString(R.string.draw_over), ResourceConfig.drawOverText);
        assertEquals(res.getString(R.string.service_open), ResourceConfig.serviceOpenText);
        assertEquals(res.getString(R.string.write_permission), ResourceConfig.writePermissionText);
        assertArrayEquals(res.getStringArray(R.array.camera_ok), ResourceConfig.cameraOkTexts);
        assertArrayEquals(res.getStringArray(R.array.camera_permission), ResourceConfig.cameraPermissionTexts);
        assertArrayEquals(res.getStringArray(R.array.charging), ResourceConfig.chargingTexts);
    }
}
