/*
 * Tests the finder screen. One case runs a real MulticastServer as a camera on this machine and
 * goes from a search to picking that camera. The other cases feed onPacket directly or drag the
 * list. Each test opens the finder from the home screen and afterwards stops its client and the
 * command server.
 */
package com.game.wifiwebcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.net.MulticastServer;
import app.net.NetworkTarget;
import app.net.Packet;
import app.net.ServerLooper;
import app.webcam.PacketListener;
import app.webcam.WebcamScreen;

import core.util.draw.DrawUtils;

import java.net.MulticastSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinderTest {
    App app;
    PacketListener finder;

    @Before
    public void start() {
        app = new App();
    }

    void openFinder() {
        app.tap(640, 620); // start
        app.tap(1065, 590); // join
        // The menu's join button opens screen 3, the finder.
        finder = (PacketListener) app.screen();
    }

    @After
    public void close() {
        finder.client.stop();
        app.bean.server.stop();
    }

    static Packet name(String text, int extra) {
        Packet packet = DrawUtils.newPacket(5);
        packet.text = text;
        // extra ends up in the listed entry's flags.
        packet.extra = extra;
        return packet;
    }

    @Test
    public void listsCameraFoundBySearchAndWatchesThePickedOne() throws Exception {
        // the camera's MulticastServer, bound first as the camera screen runs it, then the finder
        MulticastServer camera = new MulticastServer(app.bean);
        camera.socket = new MulticastSocket(19891);
        new Thread(new ServerLooper(camera, camera)).start();
        new Thread(camera).start();
        openFinder();
        // A search can only go out once the client has found its broadcast address.
        app.until("broadcast address", () -> finder.client.broadcastAddress != null);
        try {
            app.tap(1000, 550); // search
            app.until("listed", () -> finder.list.entries.size() == 1);
            NetworkTarget found = finder.list.entries.valueAt(0);
            assertEquals(app.bean.name, found.name);

            camera.handler.sendEmptyMessage(1); // the camera announces itself again
            // A second announcement from the same host must not add a row, and 300 ms of real time
            // gives it time to arrive.
            Thread.sleep(300);
            assertEquals(1, finder.list.entries.size());
            // Message 3 makes the camera announce its close, which removes its row by host.
            camera.handler.sendEmptyMessage(3); // the camera closes
            app.until("removed", () -> finder.list.entries.size() == 0);

            app.tap(1000, 550);
            app.until("listed again", () -> finder.list.entries.size() == 1);
            // The tap's tick loads screen 5 before the checks run.
            app.tap(100, 380); // the first row
            assertTrue(app.screen() instanceof WebcamScreen);
            assertEquals(found.address, app.bean.host);
        } finally {
            camera.running = false;
            camera.socket.close();
            camera.handler.getLooper().quit();
        }
    }

    @Test
    public void addsEachHostOnceIgnoresOtherCommandsAndRemovesByHost() {
        openFinder();
        finder.onPacket(name("camera A", 7), "127.0.0.5");
        // The same host with a new name and new flags is ignored, so the first name and flags 7
        // remain.
        finder.onPacket(name("camera A again", 8), "127.0.0.5");
        finder.onPacket(DrawUtils.newPacket(4), "127.0.0.6"); // a search
        // A search, and a close from a host that is not listed, change nothing.
        finder.onPacket(DrawUtils.newPacket(7), "127.0.0.6"); // an unknown camera closes
        assertEquals(1, finder.list.entries.size());
        assertEquals("camera A", finder.list.entries.valueAt(0).name);
        assertEquals(7, finder.list.entries.valueAt(0).flags);

        finder.onPacket(name("camera B", 0), "127.0.0.6");
        // Removal goes by host, so camera A leaves and camera B moves to index 0.
        finder.onPacket(DrawUtils.newPacket(7), "127.0.0.5");
        assertEquals(1, finder.list.entries.size());
        assertEquals("127.0.0.6", finder.list.entries.valueAt(0).address);

        // Camera B plus these five makes six rows.
        for (int i = 0; i < 5; i++) finder.onPacket(name("camera " + i, 0), "127.0.1." + i);
        assertEquals(60, finder.list.maxScroll); // six rows of 60 in a box of 300
    }

    @Test
    public void dragScrollsTheListWithinItsRange() {
        openFinder();
        for (int i = 0; i < 6; i++) finder.onPacket(name("camera " + i, 0), "127.0.1." + i);
        // y 500 must fall inside the list for the drag to start.
        app.touch(MotionEvent.ACTION_DOWN, 100, 500);
        app.touch(MotionEvent.ACTION_MOVE, 100, 650);
        app.touch(MotionEvent.ACTION_UP, 100, 650);
        // A 150-pixel drag is more than the 60 of range, so it ends at 60, and the 250-pixel drag
        // back ends at 0.
        assertEquals(60, finder.list.scrollPos);
        app.touch(MotionEvent.ACTION_DOWN, 100, 650);
        app.touch(MotionEvent.ACTION_MOVE, 100, 400);
        app.touch(MotionEvent.ACTION_UP, 100, 400);
        assertEquals(0, finder.list.scrollPos);
    }
}
