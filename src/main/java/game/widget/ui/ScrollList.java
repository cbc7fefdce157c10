/*
 * Keeps scroll bookkeeping for a list of network targets keyed in a SparseArray: drag values yield
 * a clamped scroll position, and the item count sets its upper limit.
 */
package game.widget.ui;

import android.util.SparseArray;

import com.game.core.GameBean;

import app.net.NetworkTarget;
import game.widget.TextStyle;
import game.widget.Widget;

public class ScrollList extends Widget {
    public int cellWidth;
    public int scrollOffset;
    public int endRow;
    public int firstRow;
    public int padding;
    public int margin;
    public int itemHeight;      // spacing between items
    public TextStyle headerPaint, footerPaint, normalPaint, scrollPaint, selectedPaint;
    public SparseArray<NetworkTarget> entries;
    public int maxScroll;       // maximum scroll value
    public int scrollPos;       // current scroll position
    public int dragStart;       // drag start position
    public int dragOffset;      // current drag movement offset
    public int selectedIndex = -1;

    public ScrollList(GameBean game) {
        super(game);
    }


    /**
     * Does not store the result; for example scrollPos 100, dragStart 300, dragOffset 250 gives
     * 50, kept within 0 to maxScroll.
     */
    public int clampScroll() {
        int result = this.scrollPos - this.dragStart + this.dragOffset;
        int bnd = this.maxScroll;
        if (result > bnd) return bnd;
        if (result < 0) return 0;
        return result;
    }



    /**
     * Linear search by address; returns the key of the first match or -1.
     */
    public final int findKeyByName(String name) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.valueAt(i).address.equals(name)) {
                return entries.keyAt(i);
            }
        }
        return -1;
    }


    /**
     * For ten items of height 60 and scrollOffset 480, maxScroll is 120; a list shorter than
     * scrollOffset gets 0.
     */
    public final void updateMaxScroll() {
        int totalHeight = this.entries.size() * this.itemHeight;
        if (this.scrollOffset < totalHeight) {
            this.maxScroll = totalHeight - this.scrollOffset;
        } else {
            this.maxScroll = 0;
        }
    }

}
