/*
 * Builds TextStyle paints on first request and caches them by integer key in a SparseArray,
 * returning the same instance on later calls for that key. Each key has a fixed recipe of
 * constructor arguments, text alignment, colour and stroke settings. Keys that share a case still
 * get separate instances, so changing one does not affect the other.
 */
package app.render;

import android.graphics.Paint;
import android.util.SparseArray;

import com.game.core.GameBean;

import game.widget.TextStyle;

public class PaintCache {
	
	public SparseArray<TextStyle> paints;

	public PaintCache(GameBean bean) {
		
		paints = new SparseArray<TextStyle>();
	
	}

	/**
	 * A key without a case leaves paint null; null is then stored and returned, and because get
	 * yields null again, every later call for that key repeats the miss.
	 */
	public TextStyle getPaint(int key) {
		
		TextStyle paint = paints.get(key);
		
		if (paint == null) {
						
			switch(key) {

			// setARGB after construction sets opaque white, and STROKE with width 15 makes the
			// text draw as an outline; keys 23, 25, 28 and 30 follow the same pattern with their
			// own colours and widths.
			case 10:
				paint = new TextStyle(255, 0, 0, 0, 110);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setARGB(255, 255, 255, 255);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(15);
				break;
				
			case 2:
				paint = new TextStyle(255, 107, 165, 15);
				// shape is set only for keys 2 and 4.
				paint.shape = 1;
				break;
				
			case 1:
				paint = new TextStyle(255, 19, 171, 181);
				break;
				
			case 4:
				paint = new TextStyle(255, 190, 27, 65);
				paint.shape = 1;
				break;
				
			case 6:
				paint = new TextStyle(155, 0, 0, 0);
				break;
				
			case 7:
			case 11:
				paint = new TextStyle(255, 0, 0, 0);
				break;
				
			case 3:
			case 5:
				paint = new TextStyle(255, 255, 255, 255, 60);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
				
			case 9:
				paint = new TextStyle(255, 0, 0, 0, 110);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
				
			case 8:
				paint = new TextStyle(255, 0, 0, 0, 40);
				paint.setTextAlign(Paint.Align.RIGHT);
				break;
				
			case 20: 
				paint = new TextStyle(255, 255, 255, 255, 50);
				paint.setTextAlign(Paint.Align.LEFT);
				break;
				
			case 21: 
				paint = new TextStyle(255, 255, 255, 255, 70);
				paint.setTextAlign(Paint.Align.RIGHT);
				break;
				
			case 29: 
				paint = new TextStyle(255, 0, 0, 0, 30);
				paint.setTextAlign(Paint.Align.RIGHT);
				break;
				
			case 30:
				paint = new TextStyle(255, 0, 0, 0, 30);
				paint.setTextAlign(Paint.Align.RIGHT);
				paint.setARGB(255, 255, 255, 255);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(15);
				break;
				
			case 22:
				paint = new TextStyle(255, 0, 0, 0, 100);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
				
			case 24:
				paint = new TextStyle(255, 0, 0, 0, 80);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
				
			case 12: 
			case 13: 
			case 14: 
			case 15: 
			case 16: 
			case 17: 
			case 18: 
			case 19: 
				// The first argument falls by 30 per key: 12 gives 255, 15 gives 165 and 19 gives
				// 45, so it stays positive across this range.
				paint = new TextStyle(255 - (key - 12) * 30, 0, 0, 0);
				break;
				
			case 25:
				paint = new TextStyle(255, 0, 0, 0, 80);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setARGB(255, 255, 255, 255);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(10);
				break;
				
			case 26:
				paint = new TextStyle(255, 255, 255, 255);
				break;
				
			case 28:
				paint = new TextStyle(255, 255, 255, 255, 80);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(10);
				break;
				
			case 27:
				paint = new TextStyle(255, 0, 210, 255, 80);
				paint.setTextAlign(Paint.Align.LEFT);
				break;
				
			case 23:
				paint = new TextStyle(255, 0, 0, 0, 100);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setARGB(255, 255, 255, 255);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(15);
				break;
				
			}

			// Because of this cache, a caller that changes a returned paint, such as its colour or
			// size, alters it for every later user of that key.
			paints.put(key, paint);
			
		}
		
		return paint;
		
	}

}
