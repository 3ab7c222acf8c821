package tv.fun.orange.commonres.widget;

/**
 * Where the focus frame stands: its top-left corner and its size in pixels.
 */
public class FocusPosition {
    public float x;
    public float y;
    public int width;
    public int height;

    public FocusPosition(float x, float y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public FocusPosition(float x, float y, float width, float height) {
        this(x, y, (int) width, (int) height);
    }
}
