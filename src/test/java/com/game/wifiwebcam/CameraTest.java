/*
 * Tests the camera screen end to end. Each test opens it from the home screen and waits until its
 * image and multicast threads have handlers. Afterwards the screen is closed, so the fixed ports
 * are free for the next test. The cases cover the JPEG stream, the answer to a search, the accept
 * sent to a connecting viewer, and the close that the back key announces.
 */
package com.game.wifiwebcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.net.Packet;
import app.webcam.MenuComponent;
import app.webcam.OverlayController;

import core.util.draw.DrawUtils;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.Socket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    App app;
    OverlayController camera;

    @Before
    public void openCameraScreen() {
        app = new App();
        app.tap(640, 620); // start
        // The menu's create button opens screen 4, the camera screen.
        app.tap(215, 590); // create
        camera = (OverlayController) app.screen();
        // dispose and reset send messages to these handlers, so they must exist before the test
        // goes on.
        app.until("servers up", () -> camera.imageServer.handler != null && camera.multicastServer.handler != null);
    }

    @After
    public void close() {
        if (camera.camera != null) {
            app.back();
            // After back, closing waits out the ten-tick countdown and then releases the camera.
            app.until("closed", () -> camera.camera == null);
        }
    }

    @Test
    public void servesPreviewFramesAsJpegAndAnswersSearches() throws Exception {
        // An NV21 frame of 640x480 holds 640 * 480 * 3 / 2 = 460800 bytes.
        shadowOf(camera.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        app.until("frame ready", () -> camera.imageServer.frameReady);
        try (Socket viewer = new Socket("127.0.0.1", 9890)) {
            viewer.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(viewer.getInputStream());
            // The stream starts with width and height as ints, followed by the JPEG length and
            // then its bytes.
            assertEquals(640, in.readInt());
            assertEquals(480, in.readInt());
            byte[] jpeg = new byte[in.readInt()];
            in.readFully(jpeg);
            Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertEquals(640, picture.getWidth());
            assertEquals(480, picture.getHeight());
        }

        try (MulticastSocket finder = new MulticastSocket(19891)) { // bound last: answers reach it
            byte[] search = DrawUtils.newPacket(4).toBytes();
            finder.send(new DatagramPacket(search, search.length, App.broadcast(), 19891));
            // The camera answers with a name packet (5) that carries bean.name, the device model
            // set at start.
            assertEquals(app.bean.name, App.receive(finder, 5).text);
        }
    }

    @Test
    public void answersViewerConnectAtItsSlot() throws Exception {
        // in one JVM the camera's answer to a local viewer comes back to this same server
        List<Packet> seen = App.record(app.bean.server);
        Packet connect = DrawUtils.newPacket(1);
        connect.text = "viewer";
        try (Socket viewer = new Socket("127.0.0.1", 9891); OutputStream out = viewer.getOutputStream()) {
            out.write(connect.toBytes());
        }
        app.until("accept sent", () -> seen.stream().anyMatch(p -> p.command == 2));
        Packet accept = seen.stream().filter(p -> p.command == 2).findFirst().get();
        // accept.sequence is the slot the server stored the viewer under, and that slot's host is
        // the viewer's loopback address.
        assertEquals("127.0.0.1", app.bean.server.clients.get(accept.sequence).host);
        assertEquals(2, accept.sequence);
    }

    @Test
    public void backKeyAnnouncesCloseAndReturnsToMenu() throws Exception {
        try (MulticastSocket finder = new MulticastSocket(19891)) {
            app.back();
            // The finder is bound before back, so it is already listening when the close (7) goes
            // out.
            App.receive(finder, 7);
        }
        app.until("menu", () -> app.screen() instanceof MenuComponent);
        assertNull(camera.camera);
        // By the time the menu shows, dispose has finished its countdown and closed both server
        // sockets.
        assertTrue(camera.imageServer.serverSocket.isClosed());
        assertTrue(camera.multicastServer.socket.isClosed());
    }
}
