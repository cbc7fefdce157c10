/*
 * Draws the title screen from three sprites and, when a finger goes down inside the start button,
 * sets the shared screen id to 2 so the game loop loads the menu on its next tick. The sprites are
 * built in load, so load must run before draw or onTouch.
 */
package app.webcam;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.layout.ResourceConfig;

import com.game.core.GameBean;

import game.widget.Actor;
import game.widget.ui.Piece;
import game.widget.ui.ToggleIcon;

/**
 * The first screen: the title and a start button that leads to the menu.
 */
public class HomeComponent extends Actor {
	public ToggleIcon ground, title;
	public Piece startButton;

	@Override
	public void load() {
		ground = new ToggleIcon(bean); //state 0 draws the ground
		title = new ToggleIcon(bean);
		title.setState(1);
		title.setPosition(ResourceConfig.panelSize);
		startButton = new Piece(bean);
		startButton.setState(2);
		startButton.setPosition(ResourceConfig.buttonSize);
		startButton.setBounds(ResourceConfig.bannerRect);
	}

	@Override
	public void onTouch(float x, float y, MotionEvent event) {
		// Only the press is checked, so moving or lifting a finger over the button does nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN && startButton.contains((int) x, (int) y)) {
			bean.screen = 2;
		}
	}

	@Override
	public void draw(Canvas g) {
		ground.drawState(g);
		title.drawState(g);
		startButton.drawState(g);
	}

	@Override
	public void step(long elapsed) {
	}

	@Override
	public void dispose() {
	}

	public HomeComponent(GameBean game) {
		super(game);
	}
}
