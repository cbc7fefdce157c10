package game.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

/**
 * Abstract base class for game visual objects.
 */
public abstract class Actor {

    /** Current state */
    public int state;

    /** Reference to the game bean */
    public GameBean bean;

    /**
     * Stores the bean as given, with no null check.
     */
    public Actor(GameBean bean) {
        this.bean = bean;
    }

    public abstract void load();

    public abstract void step(long dt);

    /** Called to draw this actor */
    public abstract void draw(Canvas canvas);

    public abstract void dispose();

    /** Called on touch events */
    public void onTouch(float x, float y, MotionEvent event) {}

    /**
     * Key and touch handlers, and reset, do nothing unless a subclass overrides them.
     */
    public void onKey(int keyCode) {}

    public void reset() {}
}
