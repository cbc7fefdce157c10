package app.webcam;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import app.layout.ResourceConfig;
import app.net.ConnectionServer;
import app.net.ImageServer;
import app.net.ImageServerLooper;
import app.net.MulticastServer;
import app.net.Packet;
import app.net.ServerListener;
import app.net.ServerLooper;

import com.game.core.GameBean;

import core.util.draw.DrawUtils;

import game.widget.Actor;
import game.widget.ui.Label;
import game.widget.ui.Orbit;
import game.widget.ui.ToggleIcon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MulticastSocket;

/**
 * The camera screen: serves this phone's picture, announces it on the network and answers viewers.
 * State 0 serves; state 1 counts down the closing.
 */
public class OverlayController extends Actor implements ServerListener {
	public ToggleIcon ground;
	public Orbit orbit;
	public Label serviceLabel;
	public Camera camera;
	public ImageServer imageServer;
	public MulticastServer multicastServer;
	public int ticks, countdown;

	@Override
	public void load() {
		ground = new ToggleIcon(bean);
		orbit = new Orbit(bean);
		orbit.setPosition(ResourceConfig.centerSize);
		serviceLabel = new Label(bean);
		ticks = 0;
		countdown = 0;
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.v("TEST", "camera e:" + e.toString());
			camera = null;
		}
		if (camera == null) {
			orbit.setState(4); //the camera permission texts
			return;
		}
		//the picture, JPEG frames on 9890
		imageServer = new ImageServer();
		imageServer.running = true;
		imageServer.jpegBuffer = new ByteArrayOutputStream();
		imageServer.area = new Rect();
		new Thread(new ImageServerLooper(imageServer, imageServer)).start();
		imageServer.thread = new Thread(imageServer);
		imageServer.thread.start();
		//announce and answer searches on 19891
		multicastServer = new MulticastServer(bean);
		try {
			multicastServer.socket = new MulticastSocket(19891);
		} catch (IOException e) {
			Log.v("TEST", "camera socket e:" + e.toString());
		}
		new Thread(new ServerLooper(multicastServer, multicastServer)).start();
		new Thread(multicastServer).start();
		//viewers' commands on 9891
		bean.server.listener = this;
		bean.server.start();
		//each preview frame goes to the image server as NV21 bytes
		final Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			camera.setPreviewTexture(new SurfaceTexture(0));
		} catch (IOException e) {
			Log.v("TEST", "preview e:" + e.toString());
		}
		camera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera c) {
				Handler handler = imageServer.handler;
				if (handler != null)
					handler.sendMessage(handler.obtainMessage(0, size.width, size.height, data));
			}
		});
		camera.startPreview();
		orbit.setState(1);
		serviceLabel.setState(7);
	}

	@Override
	public void onMessage(Packet packet, int clientId) {
		// A viewer's connect is accepted at its slot; it waits for this answer. A viewer that
		// leaves (3) needs nothing more: the image server serves whoever connects.
		if (packet.command == 1) {
			Packet accept = DrawUtils.newPacket(2);
			accept.sequence = clientId;
			bean.server.queueResponse(accept);
		}
	}

	@Override
	public void onError(int reason) {
	}

	@Override
	public void reset() {
		if (camera == null) {
			bean.screen = 2;
		} else if (state == 0) {
			//tell each viewer and each finder, then close once the packets are out
			ConnectionServer server = bean.server;
			for (int i = 0; i < server.clients.size(); i++) {
				Packet quit = DrawUtils.newPacket(3);
				quit.sequence = server.clients.keyAt(i);
				server.queueResponse(quit);
			}
			multicastServer.handler.sendEmptyMessage(3);
			state = 1;
		}
	}

	@Override
	public void dispose() {
		if (camera == null)
			return;
		if (state == 0) {
			// announce this camera every 50 calls, so finders list it without asking
			if (++ticks % 50 == 0)
				multicastServer.handler.sendEmptyMessage(1);
		} else if (countdown < 10) {
			// ten calls, 400 ms: the command sender sends every 200 ms
			countdown++;
		} else {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			imageServer.running = false;
			try {
				if (imageServer.serverSocket != null)
					imageServer.serverSocket.close();
			} catch (IOException e) {
				Log.v("TEST", "close e:" + e.toString());
			}
			imageServer.handler.getLooper().quit();
			multicastServer.running = false;
			multicastServer.socket.close();
			multicastServer.handler.getLooper().quit();
			bean.server.stop();
			bean.screen = 2;
		}
	}

	@Override
	public void step(long elapsed) {
		orbit.movePoints();
	}

	@Override
	public void draw(Canvas g) {
		ground.drawState(g);
		orbit.drawOrbit(g);
		serviceLabel.drawLabel(g);
	}

	public OverlayController(GameBean game) {
		super(game);
	}
}
