package com.game.wifiwebcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import app.net.ImageServer;
import app.net.ImageServerLooper;
import app.net.Packet;
import app.webcam.MenuComponent;
import app.webcam.WebcamScreen;

import core.util.draw.DrawUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The camera is at 127.0.0.2; the viewer's own packets leave from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    App app;
    WebcamScreen viewer;
    ImageServer picture;

    @Before
    public void openViewer() {
        app = new App();
        app.bean.host = "127.0.0.2";
        // Screen 5 with the camera host set is expected to bring up a WebcamScreen after one tick;
        // the cast fails the test otherwise.
        app.bean.screen = 5;
        app.tick();
        viewer = (WebcamScreen) app.screen();
        // Commands sent before this socket exists would find nothing listening, so every test
        // waits here first.
        app.until("command server up", () -> viewer.server.socket != null);
    }

    @After
    public void close() {
        app.bean.server.stop();
        app.bean.fetcher.running = false;
        if (picture != null) {
            picture.running = false;
            try {
                picture.serverSocket.close();
            } catch (IOException ignored) {
            }
            // Quitting the looper ends Looper.loop on the thread the handler belongs to.
            picture.handler.getLooper().quit();
        }
    }

    /** The camera's image server, as the camera screen runs it, holding one light grey frame */
    void serveFrame() {
        picture = new ImageServer();
        picture.running = true;
        picture.jpegBuffer = new java.io.ByteArrayOutputStream();
        picture.area = new android.graphics.Rect();
        // One thread runs ImageServerLooper and the other the server itself; the frame can only be
        // posted once handler is set.
        new Thread(new ImageServerLooper(picture, picture)).start();
        new Thread(picture).start();
        app.until("image server up", () -> picture.handler != null);
        // A 640 by 480 NV21 frame is 307200 luma bytes plus half as many chroma bytes, 460800 in
        // all; luma 200 with neutral chroma 128 gives the light grey.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 0, 640 * 480, (byte) 200);
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        picture.handler.sendMessage(picture.handler.obtainMessage(0, 640, 480, nv21));
    }

    void fromCamera(int command) throws IOException {
        try (Socket camera = new Socket()) {
            camera.bind(new InetSocketAddress("127.0.0.2", 0));
            camera.connect(new InetSocketAddress("127.0.0.1", 9891));
            Packet packet = DrawUtils.newPacket(command);
            packet.sequence = 1;
            camera.getOutputStream().write(packet.toBytes());
        }
    }

    void connect() throws IOException {
        fromCamera(2);
        app.until("connected", () -> viewer.state == 2);
    }

    void watch() throws IOException {
        serveFrame();
        connect();
        app.until("first frame", () -> viewer.photoState.bitmap != null);
    }

    float[] matrix() {
        float[] values = new float[9];
        viewer.photoState.matrix.getValues(values);
        return values;
    }

    @Test
    public void connectsToPickedCameraAndStartsFeed() throws Exception {
        // the connect request went to the camera's 9891: in one JVM that is this same server
        app.until("connect sent", () -> viewer.server.clients.get(2) != null);
        assertEquals("127.0.0.1", viewer.server.clients.get(2).host);
        // Until the camera answers, the viewer stays in state 1 and unconnected; command 2 then
        // connects it and starts the fetcher at the camera's host.
        assertEquals(1, viewer.state);
        assertFalse(viewer.connected);
        connect();
        assertTrue(viewer.connected);
        assertTrue(app.bean.fetcher.running);
        assertEquals("127.0.0.2", app.bean.fetcher.host);
    }

    @Test
    public void drawsLiveFrameFittedToScreen() throws Exception {
        watch();
        // Fitting takes the smaller ratio, 752/480 ≈ 1.567 against 1280/640 = 2. The frame is then
        // about 1003 pixels wide and centred, leaving about 139 empty pixels on each side, so x =
        // 60 falls in that gap.
        assertEquals(752f / 480f, viewer.photoState.scale, 1e-4);
        app.until("faded in", () -> viewer.fader.state == 0);
        Bitmap screen = Bitmap.createBitmap(1280, 752, Bitmap.Config.ARGB_8888);
        app.activity.view.draw(new Canvas(screen)); // a fresh bitmap: nothing beside the picture
        int centre = screen.getPixel(640, 376);
        assertEquals(200, Color.red(centre), 12);
        assertEquals(200, Color.blue(centre), 12);
        assertEquals(0, Color.alpha(screen.getPixel(60, 376))); // beside the fitted picture
    }

    /**
     * Builds a two-pointer event on y = 300, with the first finger at x = 400 and the second
     * distance to its right.
     */
    static MotionEvent twoFingers(int action, float distance) {
        PointerProperties[] fingers = {new PointerProperties(), new PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        PointerCoords[] at = {new PointerCoords(), new PointerCoords()};
        at[0].x = 400;
        at[1].x = 400 + distance;
        at[0].y = at[1].y = 300;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragPansAndSpreadZoomsFromFifthMove() throws Exception {
        watch();
        float[] fitted = matrix();
        app.touch(MotionEvent.ACTION_DOWN, 600, 400);
        // A drag from 600,400 to 650,430 must move the translation by exactly 50 and 30.
        app.touch(MotionEvent.ACTION_MOVE, 600, 400);
        app.touch(MotionEvent.ACTION_MOVE, 650, 430);
        app.touch(MotionEvent.ACTION_UP, 650, 430);
        assertEquals(fitted[Matrix.MTRANS_X] + 50, matrix()[Matrix.MTRANS_X], 1e-3);
        assertEquals(fitted[Matrix.MTRANS_Y] + 30, matrix()[Matrix.MTRANS_Y], 1e-3);

        app.touch(MotionEvent.ACTION_DOWN, 400, 300);
        app.activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200));
        // The first four two-finger moves leave zoom at 1. The fifth, spreading from 200 to 300,
        // sets it to 300/200 = 1.5 and scales the matrix by the same factor.
        for (int move = 1; move <= 4; move++) app.activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200));
        assertEquals(1f, viewer.photoState.zoom, 0f);
        app.activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 300));
        assertEquals(1.5f, viewer.photoState.zoom, 1e-4);
        assertEquals(fitted[Matrix.MSCALE_X] * 1.5f, matrix()[Matrix.MSCALE_X], 1e-4);
    }

    @Test
    public void capturesPhotoWithWatermarkOrReportsFailedWrite() throws Exception {
        connect(); // no frame yet
        app.tap(1200, 675); // menu button: edit menu
        app.tap(1060, 480); // mode: photo
        app.tap(1060, 650); // close
        assertEquals(1, viewer.photoState.mode);
        assertEquals(2, viewer.state);
        app.tap(636, 636); // capture with nothing to save: ignored
        assertEquals(0, viewer.photoState.status);
        serveFrame();
        app.until("first frame", () -> viewer.photoState.bitmap != null);

        File blocker = new File(Environment.getExternalStorageDirectory(), "WifiWebcam");
        assertTrue(blocker.createNewFile()); // a file where the folder goes: the write fails
        app.tap(636, 636); // capture
        assertEquals(9, viewer.saveLabel.state); // the write-permission text

        assertTrue(blocker.delete());
        app.tap(636, 636);
        // With the blocker gone the save succeeds: the label shows the saved path, relative to
        // external storage, and the photo keeps the frame's 640 by 480.
        assertEquals(3, viewer.saveLabel.state);
        assertEquals(viewer.photoState.savedPath, viewer.saveLabel.text);
        Bitmap photo = BitmapFactory.decodeFile(
                new File(Environment.getExternalStorageDirectory(), viewer.photoState.savedPath).getPath());
        assertEquals(640, photo.getWidth());
        assertEquals(480, photo.getHeight());
        int white = 0; // the watermark, right-aligned at the top right, scaled to the frame
        // The grey frame has red near 200, so only watermark pixels pass 245 in the band from x
        // 400 to 624 and y 6 to 39.
        for (int x = 400; x < 625; x++)
            for (int y = 6; y < 40; y++)
                if (Color.red(photo.getPixel(x, y)) > 245) white++;
        assertTrue(white > 50);
    }

    @Test
    public void editMenuRotatesRestoresSwitchesModeAndCloses() throws Exception {
        watch();
        float[] fitted = matrix();
        app.tap(1200, 675); // menu button
        // The menu button opens the edit menu as state 6, with the indicator at 1.
        assertEquals(6, viewer.state);
        assertEquals(1, viewer.indicator.state);
        app.tap(1060, 300); // rotate
        app.tap(1060, 300);
        assertEquals(2, viewer.photoState.rotation);
        assertEquals(2, viewer.rotationLabel.textIndex); // 180
        // Two rotate taps give rotation 2, and at 180 degrees the matrix's x scale is the fitted
        // one negated.
        assertEquals(-fitted[Matrix.MSCALE_X], matrix()[Matrix.MSCALE_X], 1e-4);
        app.tap(500, 120); // restore
        assertEquals(0, viewer.photoState.rotation);
        // Restore must bring back the fitted matrix exactly, since Arrays.equals compares without
        // tolerance.
        assertTrue(Arrays.equals(fitted, matrix()));
        app.tap(1060, 480); // mode
        assertEquals(1, viewer.photoState.mode);
        assertEquals(9, viewer.menuButton.state);
        app.tap(1060, 650); // close
        assertEquals(2, viewer.state);
        assertEquals(0, viewer.indicator.state);
    }

    @Test
    public void backKeyQuitsCameraAndReturnsToMenu() throws Exception {
        watch();
        List<Packet> sent = App.record(viewer.server); // the quit comes back to this same server
        app.back();
        // Right after back the viewer is in state 5. The menu comes later, and by then the quit
        // packet has reached the recorder and the fetcher has stopped.
        assertEquals(5, viewer.state);
        app.until("menu", () -> app.screen() instanceof MenuComponent);
        assertTrue(sent.stream().anyMatch(p -> p.command == 3));
        assertFalse(app.bean.fetcher.running);
    }

    @Test
    public void cameraQuitShowsPanelThenTapFadesToMenu() throws Exception {
        watch();
        fromCamera(3);
        // Command 3 from the camera puts the viewer in state 3 with the status panel at 3; a tap
        // at the screen's centre then leads back to the menu.
        app.until("camera off", () -> viewer.state == 3);
        assertEquals(3, viewer.statusPanel.state);
        app.tap(640, 400);
        app.until("menu", () -> app.screen() instanceof MenuComponent);
    }

    @Test
    public void fetchErrorShowsMessageUntilNextFrame() throws Exception {
        connect(); // nothing serves pictures yet
        // With nothing serving pictures the fetch fails, and the label, in state 11, shows the
        // connection refusal; the next served frame clears it to 0.
        app.until("error shown", () -> viewer.statusLabel.state == 11);
        assertTrue(viewer.statusLabel.text.contains("refused"));
        serveFrame();
        app.until("error cleared", () -> viewer.statusLabel.state == 0);
    }
}
