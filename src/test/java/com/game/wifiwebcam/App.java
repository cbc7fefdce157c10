/*
 * Test helper that drives the real activity under Robolectric. The game loop only advances when
 * tick idles the paused main looper by 40 ms, while the network threads run in real time, so each
 * tick also sleeps. Tests wait on conditions with until instead of fixed delays. record, broadcast
 * and receive let them watch the command server and the multicast port from outside.
 */
package com.game.wifiwebcam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.core.GameBean;

import game.widget.Actor;

import app.net.ConnectionServer;
import app.net.Packet;
import app.net.ServerListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Drives the app as Android and its user would: the activity, its main looper, touches, keys. */
final class App {
    /**
     * setup runs onCreate, so the bean and the view exist, but the loop's first run is still
     * queued on the looper.
     */
    final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    final GameBean bean = activity.bean;
    /** The frame the last tick drew */
    final Bitmap shown = Bitmap.createBitmap(1280, 752, Bitmap.Config.ARGB_8888);
    final Canvas frame = new Canvas(shown);

    App() {
        // The first tick loads screen 1, so every test starts on the home screen.
        tick();
    }

    Actor screen() {
        return activity.view.current;
    }

    /** One loop tick on the main looper, its frame drawn, and real time for the network threads */
    void tick() {
        // This moves the fake clock by one loop period, which runs the reposted loop once, along
        // with any handler messages that are due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        activity.view.draw(frame);
        try {
            // The camera, image and multicast threads are not driven by the fake clock, so they
            // get 20 ms of real time here.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    void until(String what, BooleanSupplier done) {
        // At most 250 ticks, which is about 10 s of looper time and at least 5 s of real time,
        // before the test fails.
        for (int i = 0; i < 250; i++) {
            if (done.getAsBoolean()) return;
            tick();
        }
        fail("timed out: " + what);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // The tick lets the loop load any screen the tap selected before the test reads screen().
        tick();
    }

    /** Every packet the command server takes from now on, still handed on to its listener */
    static List<Packet> record(ConnectionServer server) {
        // The list is written from the server's thread and read from the test thread.
        List<Packet> seen = new CopyOnWriteArrayList<>();
        ServerListener screen = server.listener;
        server.listener = new ServerListener() {
            public void onMessage(Packet packet, int clientId) {
                seen.add(packet);
                screen.onMessage(packet, clientId);
            }
            public void onError(int errorCode) {
            }
        };
        return seen;
    }

    /** This machine's broadcast address, as the network code finds it */
    static InetAddress broadcast() throws SocketException {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                if (address.getBroadcast() != null) return address.getBroadcast();
            }
        }
        throw new AssertionError("no broadcast address");
    }

    /** The next datagram of the command that reaches the socket */
    static Packet receive(DatagramSocket socket, int command) throws IOException {
        // Each receive waits at most 5 s, so a datagram that never comes fails with a timeout
        // instead of hanging. Datagrams of other commands are decoded and skipped.
        socket.setSoTimeout(5000);
        Packet packet = new Packet();
        while (packet.command != command) {
            DatagramPacket datagram = new DatagramPacket(new byte[1000], 1000);
            socket.receive(datagram);
            packet.fromBytes(datagram.getData());
        }
        return packet;
    }

    void back() {
        // Both down and up are sent, because the activity's back handling acts on the key's
        // release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        tick();
    }
}
