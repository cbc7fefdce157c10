/*
 * Runs a remote-camera session as a state machine that dispose advances one step per call. The
 * states are 0 connect, 1 wait for the remote, 2 live feed, 3 remote gone, 4 fade and leave, 5
 * countdown and 6 edit screen. onTouch, onMessage and onKey mostly just set fields or state that
 * dispose acts on later. Connecting registers the remote at slot 1 of the shared ConnectionServer,
 * starts it and queues a connect packet; a command 2 from slot 1 then lets dispose start the
 * ImageFetcher with this screen as its listener. Decoded frames reach the screen through
 * photoState.bitmap, which draw takes over once per frame, and captures are written as stamped PNG
 * files whose result dispose reports through photoState.status.
 */
package app.webcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;

import app.layout.ResourceConfig;
import app.layout.Screen;
import app.net.ClientInfo;
import app.net.ConnectionServer;
import app.net.ImageFetcher;
import app.net.Packet;
import app.net.ServerListener;
import core.util.draw.DrawUtils;

import com.game.core.GameBean;

import game.widget.Actor;
import game.widget.TextStyle;
import game.widget.ui.Fader;
import game.widget.ui.IconSet;
import game.widget.ui.ImageWidget;
import game.widget.ui.Label;
import game.widget.ui.Marker;
import game.widget.ui.Orbit;
import game.widget.ui.Piece;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * define the remote camera screen
 */
public class WebcamScreen extends Actor implements ServerListener {
	public Piece closeToggle, modeToggle, rotateToggle, restoreToggle;
	public Label rotationLabel, statusLabel, saveLabel, stampLabel;
	public ImageWidget preview;
	public PhotoState photoState;
	public IconSet captureButton, menuButton;
	public Marker indicator;
	public Orbit statusPanel;
	public Fader fader;
	/**
	 * connected is set by onMessage on the server's accept thread and polled by dispose in state
	 * 1; touchDown is set by a press outside the menu button and gates the pinch and drag handling
	 * in onTouch.
	 */
	public boolean connected, touchDown;
	/**
	 * Counts dispose calls made in state 5.
	 */
	public int countdown;
	public ConnectionServer server;

	//update the widgets for the current mode
	public final void updateMode() {
		int mode = photoState.mode;
		int captureState = 0;
		// indicator.index is set even for an unknown mode, which then returns before the capture
		// button changes.
		indicator.index = mode;
		switch (mode) {
			case 0: //gesture mode
				menuButton.setState(8);
				// States 14 and 15 are the ones the edit screen's touch handling checks, so
				// restore and rotate only respond in gesture mode.
				restoreToggle.setState(14);
				rotateToggle.setState(15);
				rotationLabel.setState(5);
				break;
			case 1: //capture mode
				menuButton.setState(9);
				captureState = 6;
				restoreToggle.setState(0);
				rotateToggle.setState(0);
				rotationLabel.setState(0);
				break;
			default:
				return;
		}
		captureButton.setState(captureState);
	}

	public void onFrame(int frameW, int frameH, byte[] jpeg) {
		float vScale;
		// Refitting happens only when the frame size changes. For example, a 640x480 frame on a
		// 1280x752 screen gives hScale 2.0 and vScale about 1.567; the smaller one is kept so the
		// whole frame fits. The scale is stored before fitToScreen runs.
		if (frameW != photoState.width || frameH != photoState.height) {
			//recompute size
			photoState.width = frameW;
			photoState.height = frameH;
			float hScale = Screen.width / (1f * frameW);
			vScale = Screen.height / (1f * frameH);
			if (vScale > hScale) {
				vScale = hScale;
			}
			photoState.scale = vScale;
			photoState.fitToScreen();
		}
		photoState.width = frameW;
		photoState.height = frameH;
		photoState.jpegData = jpeg;
		// A null jpeg keeps the previous bitmap, so the preview shows the last good frame.
		if (jpeg != null) {
			photoState.bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		}
		statusLabel.setState(0);
	}

	@Override
	public void onMessage(Packet data, int clientId) {
		// Messages from any other slot are ignored. Quit stops the server and the fetcher and
		// enters state 3, where the next press starts the fade.
		if (clientId == 1) { //the remote registered at slot 1
			switch (data.command) {
				case 2:
					connected = true;
					break;
				case 3: //quit
					statusPanel.setState(3);
					server.stop();
					bean.fetcher.running = false;
					state = 3;
					break;
			}
		}
	}

	//respond to click action
	@Override
	public void onTouch(float x, float y, MotionEvent event) {
		int mx = (int) x;
		int my = (int) y;
		int pointers;
		switch (state) {
			case 2: //preview screen
				pointers = event.getPointerCount();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The menu button opens the edit screen (state 6).
						if (menuButton.contains(mx, my)) {
							updateMode(); //update new mode
							indicator.setState(1);
							modeToggle.setState(13);
							closeToggle.setState(10);
							state = 6;
						} else {
							switch (photoState.mode) {
								case 0: //gesture mode
									if (pointers == 1) { //single touch
										// A lastX or lastY of -1 means there is no drag origin, so
										// the next single-finger move only records its position
										// and does not translate.
										photoState.lastX = -1;
										photoState.lastY = -1;
										photoState.lastDistance = 0f;
									}
									break;
								case 1: //capture mode
									// Status 0 only: taps are ignored until dispose reports the
									// last save and sets status back to 0, and until a frame has come.
									if (photoState.status == 0 && photoState.bitmap != null && captureButton.contains(mx, my)) {
										photoState.status = 1; //trigger capture
										captureButton.setState(7);
										Calendar now = Calendar.getInstance();
										String name = "image_" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1)
												+ now.get(Calendar.DAY_OF_MONTH) + "_" + now.get(Calendar.HOUR_OF_DAY)
												+ now.get(Calendar.MINUTE) + now.get(Calendar.MILLISECOND);
										// savedPath is the short path shown in the save label;
										// the file itself is under external storage.
										photoState.savedPath = "/WifiWebcam/" + name + ".png";
										String folder = Environment.getExternalStorageDirectory() + "/WifiWebcam/";
										String path = folder + name + ".png";
										try {
											File dir = new File(folder);
											if (!dir.exists()) {
												dir.mkdirs();
											}
											File file = new File(path);
											FileOutputStream out = new FileOutputStream(file);
											try {
												// A mutable copy is needed to draw the stamp, so the
												// shown bitmap stays unstamped.
												Bitmap bitmap = photoState.bitmap.copy(Bitmap.Config.ARGB_8888, true);
												//stamp positions are given for a 1280x752 screen
												float xScale = bitmap.getWidth() / 1280f;
												float yScale = bitmap.getHeight() / 752f;
												int[] style = ResourceConfig.stampStyle;
												int textSize = (int) (style[2] * xScale);
												TextStyle paint = new TextStyle(255, 255, 255, 255, textSize);
												paint.setTextAlign(Paint.Align.RIGHT);
												float textX = style[0] * xScale;
												float textY = style[1] * yScale;
												PhotoState.drawText(new Canvas(bitmap), ResourceConfig.waterText, textX, textY, paint);
												//compress reports a failed write by returning false
												if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
													throw new IOException("PNG not written: " + path);
												out.flush();
											} finally {
												out.close();
											}
											// Status 2 is reached only after compress succeeds and
											// the stream is closed; any IOException sets 3
											// instead. dispose reports either outcome on its next
											// call in state 2.
											photoState.status = 2;
										} catch (FileNotFoundException e) {
											e.printStackTrace();
											photoState.status = 3;
											Log.v("TEST", "FileNotFoundException:" + e.toString());
										} catch (IOException e) {
											photoState.status = 3;
											e.printStackTrace();
											Log.v("TEST", "IOException:" + e.toString());
										}
									}
									break;
							}
							touchDown = true;
						}
						// Runs on every press, including the one that opens the edit screen, so an
						// old save message disappears.
						saveLabel.setState(0);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						// In capture mode touchDown is left set here and is cleared only by
						// ACTION_UP.
						if (photoState.mode != 0)
							return;
						// When one of two fingers lifts, the pinch distance and drag origin reset,
						// so the remaining finger starts a fresh drag and does not jump.
						if (touchDown && pointers == 2) {
							photoState.lastDistance = 0f;
							photoState.lastX = -1;
							photoState.lastY = -1;
						}
						//fall through
					case MotionEvent.ACTION_UP:
						touchDown = false;
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchDown && photoState.mode == 0) {
							if (pointers == 2) { //zoom
								float x1 = event.getX(0);
								float y1 = event.getY(0);
								float x2 = event.getX(1);
								float y2 = event.getY(1);
								float dx = Math.abs(x1 - x2);
								float dy = Math.abs(y1 - y2);
								double distance = Math.sqrt(dy * dy + dx * dx);
								double last = photoState.lastDistance;
								// The first pinch move after a reset only records the distance.
								// Moves with moveCount 1 to 3 are skipped and scaling starts on
								// the fifth move. For example, a distance of 200 then 250 gives
								// factor 1.25, which multiplies zoom and scales the matrix about
								// the frame centre.
								if (last == 0.0) {
									photoState.lastDistance = distance;
									photoState.moveCount = 0;
								} else if (photoState.moveCount > 3) {
									float factor = (float) (distance / last);
									photoState.zoomStep = factor;
									photoState.zoom *= factor;
									photoState.matrix.preScale(factor, factor, photoState.width / 2, photoState.height / 2);
									// lastDistance changes only when a scale is applied, so each
									// factor is relative to the last applied distance.
									photoState.lastDistance = distance;
								}
								photoState.moveCount++;
							} else if (pointers == 1) { //drag
								x = event.getX();
								y = event.getY();
								float lastX = photoState.lastX;
								if (lastX != -1f) {
									float lastY = photoState.lastY;
									if (lastY != -1f) {
										// postTranslate moves the picture in screen pixels after
										// the existing zoom and rotation, while preScale and
										// preRotate act about the frame centre in image
										// coordinates.
										photoState.matrix.postTranslate(x - lastX, y - lastY);
									}
								}
								photoState.lastX = x;
								photoState.lastY = y;
							}
						}
						break;
				}
				break;
			case 3: //remote is off
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					fader.setState(1);
					// Fading from state 3 goes through state 4, where dispose leaves once the fade
					// is done.
					state = 4;
				}
				break;
			case 6: //edit screen
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Restore and rotate lock only while showing states 14 and 15, which updateMode
					// sets in gesture mode. dispose acts on whichever toggle is locked.
					if (restoreToggle.contains(mx, my) && restoreToggle.state == 14) {
						// Toggles are only locked here; dispose does the work and unlocks them.
						restoreToggle.setLocked(true);
					} else if (rotateToggle.contains(mx, my) && rotateToggle.state == 15) {
						rotateToggle.setLocked(true);
					} else if (modeToggle.contains(mx, my)) {
						modeToggle.setLocked(true);
					} else if (closeToggle.contains(mx, my)) {
						closeToggle.setLocked(true);
					}
				}
				break;
		}
	}

	//handle queued messages
	@Override
	public void onKey(int keyCode) {
		// Sequence 1 addresses the quit packet to the remote's slot. State 5 then counts down
		// before fading out.
		if (keyCode == 14) { //ask the remote to quit
			// Packet sequence is the client slot that queueResponse looks up, and it is queued
			// only if that slot is registered.
			Packet response = DrawUtils.newPacket(3);
			response.sequence = 1;
			server.queueResponse(response);
			statusPanel.setState(2);
			preview.setState(2);
			state = 5;
		} else if (keyCode == 17) { //saving failed
			saveLabel.setState(9);
			captureButton.setState(6);
		}
	}

	/**
	 * Server errors, including a failed server socket, are not acted on here.
	 */
	@Override
	public void onError(int reason) {
	}

	//advance the animations
	@Override
	public void step(long elapsed) {
		statusPanel.movePoints();
		fader.fade(elapsed);
	}

	//render all elements on the screen
	@Override
	public void draw(Canvas g) {
		int previewState = preview.state;
		if (previewState == 1) {
			//take over a new frame once
			if (preview.fetcher.state == 0) {
				Bitmap old = preview.bitmap;
				if (old != null) {
					old.recycle();
				}
				preview.bitmap = preview.photoState.bitmap;
				preview.fetcher.state = 1;
			}
			if (preview.bitmap != null) {
				Matrix matrix = preview.photoState.matrix;
				g.save();
				g.drawBitmap(preview.bitmap, matrix, null);
				g.restore();
			}
		} else if (previewState == 2) {
			// State 2 replaces the live feed with a fixed full-screen image while quitting.
			preview.drawImage(g, 0f, 0f, 1280f, 752f, preview.image(1));
		}
		captureButton.drawIcon(g);
		statusLabel.drawLabel(g);
		saveLabel.drawLabel(g);
		stampLabel.drawLabel(g);
		menuButton.drawIcon(g);
		int[] markerPos = ResourceConfig.markerPosition;
		// The indicator is shown only on the edit screen: image 22 for gesture mode and 23 for
		// capture mode.
		if (indicator.state == 1) {
			indicator.drawImage(g, 1, indicator.posX, indicator.posY);
			int index = indicator.index;
			if (index == 0) {
				indicator.drawImage(g, 22, markerPos[0], markerPos[1]);
			} else if (index == 1) {
				indicator.drawImage(g, 23, markerPos[0], markerPos[1]);
			}
		}
		modeToggle.drawState(g);
		closeToggle.drawState(g);
		restoreToggle.drawState(g);
		rotateToggle.drawState(g);
		rotationLabel.drawLabel(g);
		statusPanel.drawOrbit(g);
		// The fader is drawn last so its overlay covers every other element.
		fader.drawOverlay(g);
	}

	//initialize game constructs
	@Override
	public void load() {
		// The server comes from the shared bean, so stopping it here also affects other users of
		// bean.server.
		server = bean.server;
		statusPanel = new Orbit(bean);
		statusPanel.setPosition(ResourceConfig.centerSize);
		photoState = new PhotoState();
		preview = new ImageWidget(bean);
		preview.photoState = photoState;
		captureButton = new IconSet(bean);
		captureButton.setPosition(ResourceConfig.squareSize);
		captureButton.setBounds(ResourceConfig.thumbRect);
		saveLabel = new Label(bean);
		saveLabel.setPosition(ResourceConfig.bottomOffset);
		stampLabel = new Label(bean);
		stampLabel.setState(4);
		menuButton = new IconSet(bean);
		menuButton.setPosition(ResourceConfig.dialogSize);
		menuButton.setBounds(ResourceConfig.iconRect2);
		indicator = new Marker(bean);
		closeToggle = new Piece(bean);
		closeToggle.setPosition(ResourceConfig.pageSize);
		closeToggle.setBounds(ResourceConfig.logoRect);
		modeToggle = new Piece(bean);
		modeToggle.setPosition(ResourceConfig.footerSize);
		modeToggle.setBounds(ResourceConfig.footerRect);
		restoreToggle = new Piece(bean);
		restoreToggle.setPosition(ResourceConfig.hintSize);
		restoreToggle.setBounds(ResourceConfig.hintRect);
		rotateToggle = new Piece(bean);
		rotateToggle.setPosition(ResourceConfig.sideSize);
		rotateToggle.setBounds(ResourceConfig.sideRect);
		rotationLabel = new Label(bean);
		statusLabel = new Label(bean);
		fader = new Fader(bean);
		// The fader starts in state 3; the quit paths switch it to state 1 and wait in dispose
		// state 4 for state 2.
		fader.setState(3);
	}

	@Override
	public void reset() {
		// Message 14 matches the quit code handled in onKey. It is not posted while already
		// quitting (5) or fading out (4).
		if (state == 3) {
			fader.setState(1);
			state = 4;
		} else if (state != 5 && state != 4) {
			bean.handler.sendEmptyMessage(14);
		}
	}

	@Override
	public void dispose() {
		switch (state) {
			case 0: //try to connect
				// Slot 1 is registered before the server starts, so the remote's connections match
				// slot 1 and onMessage accepts them. The connect packet is queued after start,
				// once the heartbeat lock exists.
				server.listener = this;
				ClientInfo remote = new ClientInfo();
				remote.host = bean.host;
				remote.slot = 1;
				server.clients.put(1, remote);
				server.start();
				Packet data = DrawUtils.newPacket(1);
				data.extra = bean.connectValue;
				data.text = bean.connectText;
				data.sequence = 1;
				server.queueResponse(data);
				statusPanel.setState(5);
				state = 1;
				break;
			case 1: //connect and request feed
				// Nothing changes until onMessage has seen command 2 from slot 1, so this state
				// repeats on every call.
				if (connected) {
					photoState.mode = 0;
					menuButton.setState(8);
					statusPanel.setState(0);
					//start feed daemon
					ImageFetcher fetcher = bean.fetcher;
					fetcher.listener = this;
					fetcher.host = bean.host;
					Thread thread = fetcher.worker = new Thread(fetcher);
					fetcher.running = true;
					thread.start();
					// The worker is started before fetcher.state is set to 1, and the preview
					// switches to live drawing in the same step.
					fetcher.state = 1;
					preview.fetcher = fetcher;
					preview.state = 1;
					state = 2;
				}
				break;
			case 2: //feed
				// Status 0 or 1 leaves without change. Statuses 2 and 3 are reported once and then
				// reset to 0, which lets the next capture tap through.
				if (photoState.status == 2) {
					saveLabel.text = photoState.savedPath;
					saveLabel.setState(3);
					captureButton.setState(6);
				} else if (photoState.status == 3) {
					//file save error
					bean.handler.sendEmptyMessage(17);
				} else {
					break;
				}
				photoState.status = 0;
				break;
			case 4: //error give up
				// Stopping the server and fetcher and switching to screen 2 wait until the fader
				// reports state 2.
				if (fader.state == 2) {
					server.stop();
					bean.fetcher.running = false;
					bean.screen = 2;
				}
				break;
			case 5: //wait before fading out
				// Five calls pass before the fade starts; countdown is never reset.
				if (countdown < 5) {
					countdown++;
				} else {
					fader.setState(1);
					state = 4;
				}
				break;
			case 6:
				if (restoreToggle.locked) {
					// After refitting, the rotation label is refreshed from photoState.rotation.
					photoState.fitToScreen();
					rotationLabel.textIndex = photoState.rotation;
					restoreToggle.setLocked(false);
				} else if (rotateToggle.locked) {
					//turn the picture by a quarter
					if (++photoState.rotation > 3)
						photoState.rotation = 0;
					photoState.matrix.preRotate(90f, photoState.width / 2, photoState.height / 2);
					rotationLabel.textIndex = photoState.rotation;
					rotateToggle.setLocked(false);
				} else if (modeToggle.locked) {
					// Modes other than 0 and 1 are left as they are, but updateMode still runs.
					int mode = photoState.mode;
					if (mode == 0)
						photoState.mode = 1;
					else if (mode == 1)
						photoState.mode = 0;
					updateMode();
					modeToggle.setLocked(false);
				}
				// Checked separately, so close ends the edit screen even after another toggle
				// acted on the same call.
				if (closeToggle.locked) {
					indicator.setState(0);
					modeToggle.setState(0);
					closeToggle.setState(0);
					restoreToggle.setState(0);
					rotateToggle.setState(0);
					rotationLabel.setState(0);
					closeToggle.setLocked(false);
					// Closing resets every edit control to state 0 and returns to the live feed.
					state = 2;
				}
				break;
		}
	}

	public WebcamScreen(GameBean game) {
		super(game);
	}
}
