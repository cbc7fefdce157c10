package app.layout;

/**
 * The view the game draws on: its size in pixels and its scale from the logical 1280x752 canvas.
 * GameView sets these whenever its size changes.
 */
public class Screen {

    public static float scaleX = 1f;

    public static float scaleY = 1f;

    public static int width = 1280;

    public static int height = 752;

    /** The corner radius of rounded panels: 30 on the logical canvas, times scaleX */
    public static float cornerRadius = 30f;
}
