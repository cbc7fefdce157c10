/*
 * Runs the game loop as a Runnable that is reposted on the main looper every 40 ms, and forwards
 * drawing, touches and handler messages to whichever Actor is current. Screens switch by id: any
 * code may set bean.screen, and the next run loads the matching component before ticking it, so a
 * switch never lands partway through a tick.
 */
package com.game.core;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.layout.Screen;
import app.render.ComponentFactory;
import game.widget.Actor;

/**
 * Shows one screen at a time and runs the game loop on the main looper, one tick every 40 ms.
 */
public class GameView extends View implements Runnable, Handler.Callback {
    public GameBean bean;
    public ComponentFactory factory;
    /** The shown screen and its id */
    public Actor current;
    public int shown;
    public long lastTick;

    public GameView(Context context, GameBean bean, ComponentFactory factory) {
        super(context);
        this.bean = bean;
        this.factory = factory;
        bean.handler = new Handler(Looper.getMainLooper(), this);
        post(this);
    }

    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        // shown starts at 0, so the first run always loads the activity's screen 1. lastTick is
        // reset so the new screen's first step sees 0 ms elapsed.
        if (bean.screen != shown) {
            shown = bean.screen;
            current = factory.getComponent(shown);
            current.state = 0;
            current.load();
            lastTick = now;
        }
        // dispose runs on every tick, before step. The camera screen uses it for its announce
        // timer and its closing countdown.
        current.dispose();
        current.step(now - lastTick);
        lastTick = now;
        invalidate();
        postDelayed(this, 40);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (current != null) {
            current.onKey(msg.what);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (current != null) {
            current.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (current != null) {
            // Touches reach the screens in logical 1280x752 coordinates: on a 2560x1504 view, a
            // touch at (1280, 1240) arrives as (640, 620).
            current.onTouch(event.getX() / Screen.scaleX, event.getY() / Screen.scaleY, event);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Screen.width = w;
        Screen.height = h;
        Screen.scaleX = w / 1280f;
        Screen.scaleY = h / 752f;
        Screen.cornerRadius = 30f * Screen.scaleX;
    }
}
