/*
 * Holds layout constants as public static arrays and, when constructed, reads localized strings
 * from an Android Resources object into static fields. The arrays are fixed at class load. The
 * text fields stay null until the first ResourceConfig is built and are overwritten by every later
 * construction, so code reading them must run after one has been created. Instances also keep the
 * Resources object and expose two lookup methods that the constructor itself uses.
 */
package app.layout;

import android.content.res.Resources;

import com.game.wifiwebcam.R;

public class ResourceConfig {
	
	/**
	 * Set only by the constructor; getString and getStringArray read through it, so a null value
	 * makes both throw NullPointerException.
	 */
	public Resources resources;
	
	/**
	 * Like every array constant in this class, final fixes only the reference; any code can still
	 * write the elements, and that change would be seen everywhere the constant is read.
	 */
	public static final int[] iconSmallSize = new int[] {36, 26};
	
	/**
	 * Delegates to Resources.getStringArray, which throws Resources.NotFoundException when the id
	 * names no string array.
	 */
	public String[] getStringArray(int res) {
		return resources.getStringArray(res);
	}
	
	/**
	 * Same delegation for a single string; a missing id also throws Resources.NotFoundException.
	 */
	public String getString(int res) {
		return resources.getString(res);
	}

	public static final int[] panelSize = new int[] {390, 280};
	
	public static final int[] panelRect = new int[] {390, 420, 490, 100};

	public static final int[] buttonSize = new int[] {390, 570};

	public static final int[] bannerRect = new int[] {0, 0, 490, 100};
	
	public static final int[] leftPosition = new int[] {50, 360};
	
	public static final int[] squareRect300 = new int[] {0, 0, 300, 300};
	
	public static final int[] labelRect = new int[] {50, 75, 210, 10};
	
	public static final int[] listRect = new int[] {5, 60, 290, 230};
	
	public static final int[] wideSize = new int[] {1040, 620};
	
	public static final int[] smallRect = new int[] {0, 0, 100, 115};
	
	public static final int[] mediumSize = new int[] {915, 500};
	
	public static final int[] cardRect = new int[] {0, 0, 350, 100}; 
		
	public static final int[] tallSize = new int[] {915, 360};
	
	public static final int[] cardRect2 = new int[] {0, 0, 350, 100};
	
	public static final int[] fullSize = new int[] {1270, 710};
	
	public static final int[] tinySize = new int[] {60, 35};
	
	public static final int[] stripSize = new int[] {330, 35};
	
	public static final int[] headerSize = new int[] {600, 50};
	
	public static final int[] tileRect = new int[] {0, 0, 230, 100}; 
		
	public static final int[] tileRect2 = new int[] {0, 0, 230, 100};
	
	public static final int[] menuSize = new int[] {700, 170};
	
	public static final int[] menuRect = new int[] {0, 0, 500, 100};
	
	public static final int[] topBarSize = new int[] {1150, 35};
	
	public static final int[] iconRect = new int[] {0, 0, 100, 100};
	
	public static final int[] leftButtonSize = new int[] {140, 515};
	
	public static final int[] leftIconRect = new int[] {0, 0, 150, 150};
	
	public static final int[] rightButtonSize = new int[] {990, 515};
	
	public static final int[] rightIconRect = new int[] {0, 0, 150, 150};
	
	public static final int[] rightButtonSize2 = new int[] {990, 515};
	
	public static final int[] dotSize = new int[] {95, 240};
	
	public static final int[] bottomBarRect = new int[] {100, 330, 1080, 360};
	
	public static final int[] centerSize = new int[] {640, 400};

	public static final int[] offsetPosition = new int[] {0, -60};

	public static final int[] panelOrbitCircle = new int[] {0, 80, 40};

	public static final int[] bottomOffset = new int[] {0, 700};

	public static final int[] squareSize = new int[] {562, 562};

	public static final int[] thumbRect = new int[] {0, 0, 150, 150};
	
	public static final int[] stampStyle = new int[] {1250, 10, 70};

	public static final int[] orbitCircle = new int[] {0, 0, 70};
		
	/**
	 * Runs from 19 down to 12, the same eight keys that PaintCache.getPaint handles with one
	 * shared computed branch.
	 */
	public static final int[] dotPaintIds = new int[] {19, 18, 17, 16, 15, 14, 13, 12};

	/**
	 * Contains each integer from 28 to 45 exactly once, out of order; that is the same range of
	 * keys that DrawableCache.getDrawable maps to its cm_ images.
	 */
	public static final int[] keyCodes = new int[] {33, 34, 35, 28, 36, 37, 38, 39, 40, 41, 42, 30, 43, 31, 29, 32, 44, 45};
	
	public static final int[] dialogSize = new int[] {1150, 625};

	public static final int[] iconRect2 = new int[] {0, 0, 100, 100};

	public static final int[] markerPosition = new int[] {450, 430};
	
	public static final int[] pageSize = new int[] {945, 600};

	public static final int[] logoRect = new int[] {0, 0, 230, 100};
	
	public static final int[] footerSize = new int[] {910, 430};
	
	public static final int[] footerRect = new int[] {0, 0, 300, 100}; 
		
	public static final int[] hintSize = new int[] {300, 70};
	
	public static final int[] hintRect = new int[] {0, 0, 400, 100};
	
	public static final int[] sideSize = new int[] {910, 250};
	
	public static final int[] sideRect = new int[] {0, 0, 300, 100};
	
	public static final int[] popupSize = new int[] {500, 300};

	/**
	 * Strings, not ints, for the four multiples of 90.
	 */
	public static final String[] rotationDegrees = new String[] {"0", "90", "180", "270"};
	
	public static final int[] toastSize = new int[] {440, 360};
	
	public static final int[] toastRect = new int[] {0, 0, 400, 150};
	
	public static final int[] titleSize = new int[] {640, 175};
	
	public static final int[] titleSize2 = new int[] {640, 175};
	
	public static final int[] dropSize = new int[] {170, 520};
	
	public static final int[] dropRect = new int[] {0, 0, 400, 150};
	
	public static final int[] sheetSize = new int[] {750, 520};
	
	public static final int[] sheetRect = new int[] {0, 0, 400, 150};
	
	public static final int[] cornerSize = new int[] {540, 460};
	
	public static final int[] cornerRect = new int[] {0, 0, 200, 200};
	
	/**
	 * Two rows of two elements each, as are previewSizes and thumbSizes; an outer index other than
	 * 0 or 1 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[][] gridSizes = {{640, 125}, {640, 376}}; 
		
	public static final int[] gridRect = new int[] {0, 0, 100};
	
	public static final int[][] previewSizes = {{640, 300}, {640, 450}};
	
	public static final int[][] thumbSizes = {{640, 135}, {640, 320}};
	
	public static final int[] bannerSize = new int[] {1280, 200};

	/**
	 * These fields are static, so the most recently constructed instance decides the text every
	 * caller sees; a second construction with different Resources replaces all of them.
	 */
	public static String joinText;
	
	public static String quitText;

	public static String waterText;
	
	public static String drawOverText;
	
	public static String serviceOpenText;
	
	/**
	 * The array fields take the whole string array in resource order, so their length follows the
	 * resource definition, not this class.
	 */
	public static String[] cameraOkTexts;
	
	public static String[] cameraPermissionTexts;
	
	public static String writePermissionText;
	
	public static String[] chargingTexts;
	
	public ResourceConfig(Resources resources) {
		
		// Must be assigned first, because every getString and getStringArray call below reads this
		// field.
		this.resources = resources;
		
		joinText = getString(R.string.join);
		
		quitText = getString(R.string.quit);
		
		getString(R.string.error);
		
		waterText = getString(R.string.water_text);
		
		drawOverText = getString(R.string.draw_over);
		
		serviceOpenText = getString(R.string.service_open);
		
		cameraOkTexts = getStringArray(R.array.camera_ok);
		
		cameraPermissionTexts = getStringArray(R.array.camera_permission);
		
		writePermissionText = getString(R.string.write_permission);
		
		chargingTexts = getStringArray(R.array.charging);
		
	}
	
}
