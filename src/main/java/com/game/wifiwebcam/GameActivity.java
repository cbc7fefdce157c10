package com.game.wifiwebcam;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.game.core.GameBean;
import com.game.core.GameView;

import app.layout.ResourceConfig;
import app.net.ConnectionServer;
import app.net.ImageFetcher;
import app.render.ComponentFactory;
import app.render.DrawableCache;
import app.render.PaintCache;

/**
 * The start: loads the texts, fills the bean and shows the game view, first on screen 1.
 */
public class GameActivity extends Activity {
    public GameBean bean;
    public GameView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ResourceConfig(getResources());
        bean = new GameBean();
        bean.imageCache = new DrawableCache(this);
        bean.paintCache = new PaintCache(bean);
        bean.fetcher = new ImageFetcher();
        bean.server = new ConnectionServer();
        bean.name = Build.MODEL;
        bean.connectText = Build.MODEL;
        bean.screen = 1;
        view = new GameView(this, bean, new ComponentFactory(bean));
        setContentView(view);
    }

    /** The back key goes to the shown screen */
    @Override
    public void onBackPressed() {
        if (view.current != null) {
            view.current.reset();
        }
    }
}
