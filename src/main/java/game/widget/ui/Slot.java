/*
 * Plain widget holding column and row indices, with no behaviour of its own.
 */
package game.widget.ui;

import com.game.core.GameBean;

import game.widget.Widget;

public class Slot extends Widget {

    public int columnIndex;
    public int rowIndex;

    public Slot(GameBean game) {
        super(game);
    }
}
