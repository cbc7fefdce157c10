/*
 * Walks the app from its start screen to the menu, then opens the join and create screens and goes
 * back from each. After every tap it checks which component is shown, and a tap beside the buttons
 * must leave the menu and its screen value of 2 unchanged.
 */
package com.game.wifiwebcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.webcam.MenuComponent;
import app.webcam.OverlayController;
import app.webcam.PacketListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    @Test
    public void startLeadsToMenuAndMenuToFinderAndCamera() {
        App app = new App();
        app.tap(640, 620); // start
        assertTrue(app.screen() instanceof MenuComponent);

        app.tap(640, 300); // beside the buttons
        app.tick();
        assertEquals(2, app.bean.screen);
        assertTrue(app.screen() instanceof MenuComponent);

        app.tap(1065, 590); // join
        assertTrue(app.screen() instanceof PacketListener);
        app.back();
        assertTrue(app.screen() instanceof MenuComponent);

        app.tap(215, 590); // create
        assertTrue(app.screen() instanceof OverlayController);
        app.back();
        // Unlike the join screen, the return from the create screen is waited for with until
        // rather than checked straight after back.
        app.until("menu", () -> app.screen() instanceof MenuComponent);
    }
}
