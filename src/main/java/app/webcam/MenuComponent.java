/*
 * Draws the menu's two buttons over the background and turns a press on one of them into a new
 * shared screen id: 4 for the camera screen, 3 for the finder. GameView reads the id on its next
 * tick and loads that screen. Load must run first, since it builds the sprites the other methods
 * read.
 */
package app.webcam;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.layout.ResourceConfig;

import com.game.core.GameBean;

import game.widget.Actor;
import game.widget.ui.IconSet;
import game.widget.ui.Piece;
import game.widget.ui.ToggleIcon;

/**
 * The menu: make this phone the camera (screen 4) or find a camera to watch (screen 3).
 */
public class MenuComponent extends Actor {
	public ToggleIcon ground;
	public Piece createButton;
	public IconSet joinButton;

	@Override
	public void load() {
		ground = new ToggleIcon(bean);
		createButton = new Piece(bean);
		createButton.setState(5);
		createButton.setPosition(ResourceConfig.leftButtonSize);
		createButton.setBounds(ResourceConfig.leftIconRect);
		joinButton = new IconSet(bean);
		joinButton.setState(4);
		joinButton.setPosition(ResourceConfig.rightButtonSize);
		joinButton.setBounds(ResourceConfig.rightIconRect);
	}

	@Override
	public void onTouch(float x, float y, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return;
		// The create button is tested first, so where the two bounds overlapped a press would go
		// to it.
		if (createButton.contains((int) x, (int) y)) {
			bean.screen = 4;
		} else if (joinButton.contains((int) x, (int) y)) {
			bean.screen = 3;
		}
	}

	@Override
	public void draw(Canvas g) {
		ground.drawState(g);
		createButton.drawState(g);
		joinButton.drawIcon(g);
	}

	@Override
	public void step(long elapsed) {
	}

	@Override
	public void dispose() {
	}

	public MenuComponent(GameBean game) {
		super(game);
	}
}
