/*
 * Decodes image resources, scales them by the scale factors in Screen and caches the resulting
 * Drawables by an integer key. getDrawable maps each key to a resource and picks
 * getScaledDrawable, getFittedDrawable or ContextCompat. The two scaling paths both decode with
 * the shared decodeOptions and pass the bitmap to createScaledDrawable, which makes the scaled
 * copy and frees the source. Scale factors are read at decode time, so a cached Drawable keeps the
 * scale that held when its key was first requested.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.game.wifiwebcam.R;

import app.layout.Screen;

public class DrawableCache {

	public BitmapFactory.Options decodeOptions;
	
	public Context context;
	
	public SparseArray<Drawable> drawables;
	
	/**
	 * Scales width by Screen.scaleX and height by Screen.scaleY independently, so the image
	 * stretches when the two factors differ.
	 */
	public final Drawable getScaledDrawable(int resId) {
		
		Matrix matrix = new Matrix();
		
		matrix.postScale(Screen.scaleX, Screen.scaleY);

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions);

		return createScaledDrawable(bitmap, matrix);
		
	}
	
	/**
	 * Used only for keys 46 and 47. With scaleX 1.5 and scaleY 1.2, coef becomes 1.2 on both axes,
	 * so a 100 by 50 image comes out about 120 by 60 and fits inside the scaled area.
	 */
	public final Drawable getFittedDrawable(int resId) {
		
		// Uniform scale by the smaller factor so the image keeps its aspect ratio
		float coef = Screen.scaleX;
		float scaleY = Screen.scaleY;
		if (coef > scaleY) {
			coef = scaleY;
		}
		
		Matrix matrix = new Matrix();
		
		matrix.postScale(coef, coef);
		
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions);
		
		return createScaledDrawable(bitmap, matrix);
		
	}
	
	public DrawableCache(Context context) {
				
		decodeOptions = new BitmapFactory.Options();
		
		// Requests RGB_565, a 2-byte-per-pixel format without an alpha channel; BitmapFactory
		// treats this as a preference, and every decode in this class reuses these options.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		
		decodeOptions.inPurgeable = true;
		
		decodeOptions.inInputShareable = true;
		
		
		this.context = context;
				
		drawables = new SparseArray<Drawable>();
		
	}
	
	/**
	 * Returns the cached Drawable for the key and decodes it only on first use. Every later call
	 * returns the same instance, so changes to its bounds or alpha apply wherever it is drawn.
	 */
	public Drawable getDrawable(int key) {
				
		Drawable drawable = drawables.get(key);
		
		if (drawable == null) {
			
			// Fallback resource: any key without its own case decodes this mipmap through
			// getScaledDrawable.
			int res = R.mipmap.mark; 
					
			switch(key) {
			
			// This key is loaded through ContextCompat and does not go through the screen scaling in
			// this class.
			case -1:
				res = R.drawable.ground;
				drawable = ContextCompat.getDrawable(context, res);
				break;
			// Same resource as key -1, but decoded and scaled here, so keys 1 and -1 yield
			// different Drawables.
			case 1:
				res = R.drawable.ground;
				drawable = getScaledDrawable(res);
				break;
			case 2:
				res = R.raw.logo;
				drawable = getScaledDrawable(res);
				break;
			case 3:
				res = R.raw.icon_logo;
				drawable = getScaledDrawable(res);
				break;
			case 4:
				res = R.raw.title;
				drawable = getScaledDrawable(res);
				break;
			case 5:
				res = R.raw.resolution;
				drawable = getScaledDrawable(res);
				break;
			case 6:
				res = R.raw.start;
				drawable = getScaledDrawable(res);
				break;
			case 7:
				res = R.raw.fb;
				drawable = getScaledDrawable(res);
				break;
			case 8:
				res = R.raw.youtube;
				drawable = getScaledDrawable(res);
				break;
			case 9:
				res = R.raw.name;
				drawable = getScaledDrawable(res);
				break;
			case 10:
				res = R.raw.create;
				drawable = getScaledDrawable(res);
				break;
			case 11:
				res = R.raw.join;
				drawable = getScaledDrawable(res);
				break;
			case 12:
				res = R.raw.question;
				drawable = getScaledDrawable(res);
				break;
			case 13:
				res = R.raw.search;
				drawable = getScaledDrawable(res);
				break;
			case 14:
				res = R.raw.book;
				drawable = getScaledDrawable(res);
				break;
			case 15:
				res = R.raw.icon_book;
				drawable = getScaledDrawable(res);
				break;
			case 16:
				res = R.raw.open;
				drawable = getScaledDrawable(res);
				break;
			case 17:
				res = R.raw.close;
				drawable = getScaledDrawable(res);
				break;
			case 18:
				res = R.raw.exit;
				drawable = getScaledDrawable(res);
				break;
			case 19:
				res = R.raw.icon_back;
				drawable = getScaledDrawable(res);
				break;
			case 20:
				res = R.raw.screenshot;
				drawable = getScaledDrawable(res);
				break;
			case 21:
				res = R.raw.screenshot01;
				drawable = getScaledDrawable(res);
				break;
			case 22:
				res = R.raw.move;
				drawable = getScaledDrawable(res);
				break;
			case 23:
				res = R.raw.camera;
				drawable = getScaledDrawable(res);
				break;
			case 24:
				res = R.raw.menu_mode;
				drawable = getScaledDrawable(res);
				break;	
			case 25:
				res = R.raw.menu_restore;
				drawable = getScaledDrawable(res);
				break;	
			case 26:
				res = R.raw.menu_rotate;
				drawable = getScaledDrawable(res);
				break;
			case 27:
				res = R.raw.cm_bg;
				drawable = getScaledDrawable(res);
				break;
			case 28:
				res = R.raw.cm_talkie;
				drawable = getScaledDrawable(res);
				break;
			case 29:
				res = R.raw.cm_photo;
				drawable = getScaledDrawable(res);
				break;
			case 30:
				res = R.raw.cm_keyboard;
				drawable = getScaledDrawable(res);
				break;
			case 31:
				res = R.raw.cm_ipwebcam;
				drawable = getScaledDrawable(res);
				break;
			case 32:
				res = R.raw.cm_mouse;
				drawable = getScaledDrawable(res);
				break;
			case 33:
				res = R.raw.cm_bingo;
				drawable = getScaledDrawable(res);
				break;
			case 34:
				res = R.raw.cm_chat;
				drawable = getScaledDrawable(res);
				break;
			case 35:
				res = R.raw.cm_wifiwebcam;
				drawable = getScaledDrawable(res);
				break;
			case 36:
				res = R.raw.cm_seven;
				drawable = getScaledDrawable(res);
				break;
			case 37:
				res = R.raw.cm_red;
				drawable = getScaledDrawable(res);
				break;
			case 38:
				res = R.raw.cm_ninety;
				drawable = getScaledDrawable(res);
				break;
			case 39:
				res = R.raw.cm_bigtwo;
				drawable = getScaledDrawable(res);
				break;
			case 40:
				res = R.raw.cm_deuces;
				drawable = getScaledDrawable(res);
				break;
			case 41:
				res = R.raw.cm_avalon;
				drawable = getScaledDrawable(res);
				break;
			case 42:
				res = R.raw.cm_mahjong;
				drawable = getScaledDrawable(res);
				break;
			case 43:
				res = R.raw.cm_talkie2;
				drawable = getScaledDrawable(res);
				break;
			case 44:
				res = R.raw.cm_black;
				drawable = getScaledDrawable(res);
				break;
			case 45:
				res = R.raw.cm_screen;
				drawable = getScaledDrawable(res);
				break;
			case 46:
				res = R.raw.window_remove;
				drawable = getFittedDrawable(res);
				break;
			case 47:
				res = R.raw.window_touch;
				drawable = getFittedDrawable(res);
				break;
			case 48:
				res = R.raw.screen_on;
				drawable = getScaledDrawable(res);
				break;
			// Unknown keys are cached under their own key, so each one decodes its own copy of the
			// fallback image.
			default:
				drawable = getScaledDrawable(res);
				break;
			}
					
			// Without this put, every call would decode and scale the bitmap again.
			drawables.put(key, drawable);
			
		}
		
		return drawable;
		
	}
	
	/**
	 * Takes ownership of the bitmap: once a scaled copy exists, the source is recycled and the
	 * caller must not use it. If decodeResource returned null for an undecodable resource,
	 * bitmap.getWidth() throws NullPointerException.
	 */
	public final Drawable createScaledDrawable(Bitmap bitmap, Matrix deltaMatrix) {
				
		// Passing true for filter requests bilinear filtering while scaling, which smooths the
		// result instead of keeping hard pixel edges.
		Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), deltaMatrix, true);
		
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), scaled);
		
		// createBitmap may hand back the source itself; only free it when a copy was made
		if (bitmap != scaled) {
			bitmap.recycle();
		}
		
		return drawable;

	}
	
}
