/*
 * Lists cameras heard on the network and switches to screen 5 for the one tapped. A
 * MulticastClient runs on its own threads and calls onPacket for each datagram. onPacket, draw and
 * the row pick in onTouch all lock the list, because entries change on that thread while the main
 * thread reads them. A search is message 1 to the client's handler, and the back key stops the
 * client and returns to the menu.
 */
package app.webcam;

import android.graphics.Canvas;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;

import app.layout.ResourceConfig;
import app.net.MulticastClient;
import app.net.MulticastLooper;
import app.net.NetworkTarget;
import app.net.Packet;

import com.game.core.GameBean;

import game.widget.Actor;
import game.widget.ui.Piece;
import game.widget.ui.ScrollList;
import game.widget.ui.ToggleIcon;

import java.io.IOException;
import java.net.MulticastSocket;

/**
 * The finder: searches the network for cameras, lists them by name and watches the one picked.
 */
public class PacketListener extends Actor {
	public ToggleIcon ground;
	public Piece searchButton;
	public ScrollList list;
	public MulticastClient client;
	public boolean dragging;
	public int nextKey;

	@Override
	public void load() {
		ground = new ToggleIcon(bean);
		searchButton = new Piece(bean);
		searchButton.setState(7);
		searchButton.setPosition(ResourceConfig.mediumSize);
		searchButton.setBounds(ResourceConfig.cardRect);
		list = new ScrollList(bean);
		list.setPosition(ResourceConfig.leftPosition);
		list.setBounds(ResourceConfig.squareRect300);
		list.itemHeight = 60;
		list.scrollOffset = list.bounds[3]; //the visible height
		list.normalPaint = list.getPaint(20);
		list.entries = new SparseArray<NetworkTarget>();
		dragging = false;
		client = new MulticastClient();
		client.listener = this;
		try {
			// MulticastServer answers searches on this port
			client.socket = new MulticastSocket(19891);
		} catch (IOException e) {
			Log.v("TEST", "finder socket e:" + e.toString());
		}
		new Thread(new MulticastLooper(client, client)).start();
		new Thread(client).start();
	}

	//called on the client's thread for each datagram
	public void onPacket(Packet packet, String host) {
		// Keys come from nextKey, which only grows, and SparseArray keeps its keys sorted, so row
		// order stays arrival order after removals.
		synchronized (list) {
			if (packet.command == 5) { //a camera's name
				// A host already listed is ignored, whatever new name or flags it sends.
				if (list.findKeyByName(host) != -1)
					return;
				NetworkTarget target = new NetworkTarget();
				target.address = host;
				target.name = packet.text;
				target.flags = packet.extra;
				list.entries.put(nextKey++, target);
			} else if (packet.command == 7) { //a camera closes
				int key = list.findKeyByName(host);
				if (key == -1)
					return;
				list.entries.remove(key);
			} else {
				return;
			}
			// Only an add or a remove reaches here, so the scroll range is recomputed just when
			// the row count changes.
			list.updateMaxScroll();
		}
	}

	@Override
	public void onTouch(float x, float y, MotionEvent event) {
		int mx = (int) x;
		int my = (int) y;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (searchButton.contains(mx, my)) {
					client.handler.sendEmptyMessage(1);
				} else if (list.contains(mx, my)) {
					list.dragStart = my;
					list.dragOffset = my;
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging)
					list.dragOffset = my;
				break;
			case MotionEvent.ACTION_UP:
				if (!dragging)
					break;
				dragging = false;
				// A finger lifted where it went down counts as a tap. Otherwise the dragged
				// position is kept, held within the scroll range.
				if (list.dragOffset != list.dragStart) {
					list.scrollPos = list.clampScroll();
					break;
				}
				// no drag: pick the row under the touch
				synchronized (list) {
					// Rows are counted from the list top plus the scroll: with itemHeight 60 and
					// scrollPos 60, a touch 90 pixels below posY gives (90 + 60) / 60 = row 2, the
					// third entry.
					int row = (my - list.posY + list.scrollPos) / list.itemHeight;
					if (row < list.entries.size()) {
						bean.host = list.entries.valueAt(row).address;
						client.stop();
						bean.screen = 5;
					}
				}
				break;
		}
	}

	@Override
	public void draw(Canvas g) {
		ground.drawState(g);
		searchButton.drawState(g);
		// While a drag is under way the rows follow the finger, and scrollPos is only committed on
		// release.
		int scroll = dragging ? list.clampScroll() : list.scrollPos;
		list.clipRect(g, list.posX, list.posY, list.bounds[2], list.bounds[3]);
		synchronized (list) {
			for (int i = 0; i < list.entries.size(); i++) {
				list.drawText(g, list.entries.valueAt(i).name, list.posX,
						list.posY + i * list.itemHeight - scroll, list.normalPaint);
			}
		}
		g.restore();
	}

	@Override
	public void reset() {
		client.stop();
		bean.screen = 2;
	}

	@Override
	public void step(long elapsed) {
	}

	@Override
	public void dispose() {
	}

	public PacketListener(GameBean game) {
		super(game);
	}
}
