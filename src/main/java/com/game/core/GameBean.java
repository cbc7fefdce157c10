package com.game.core;

import android.os.Handler;

import app.net.ConnectionServer;
import app.net.ImageFetcher;
import app.render.DrawableCache;
import app.render.PaintCache;

/**
 * What the screens share; GameActivity fills it at the start.
 */
public class GameBean {
    public DrawableCache imageCache;
    public PaintCache paintCache;
    /** The viewer's picture feed */
    public ImageFetcher fetcher;
    /** The command channel, on TCP 9891 */
    public ConnectionServer server;
    /** The camera picked in the finder */
    public String host;
    /** Main-looper messages, handed to the shown screen's onKey */
    public Handler handler;
    /** The screen to show, by ComponentFactory id */
    public int screen;
    /** What a viewer sends with its connect request */
    public String connectText;
    public int connectValue;
    /** What a camera announces */
    public String name;
    public int extra;
}
