/*
 * Holds a photo state, a bitmap and an image fetcher as public fields; it adds no drawing of its
 * own.
 */
package game.widget.ui;

import android.graphics.Bitmap;

import com.game.core.GameBean;

import app.net.ImageFetcher;
import app.webcam.PhotoState;
import game.widget.Widget;

public class ImageWidget extends Widget {
    public PhotoState photoState;
    public Bitmap bitmap;
    public ImageFetcher fetcher;


    public ImageWidget(GameBean game) {
        super(game);
    }


}
