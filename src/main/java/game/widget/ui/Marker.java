/*
 * Plain widget with one integer index field and no behaviour of its own.
 */
package game.widget.ui;

import com.game.core.GameBean;

import game.widget.Widget;

public class Marker extends Widget {

    public int index;

    public Marker(GameBean game) {
        super(game);
    }


}
