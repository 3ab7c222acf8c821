/*
 * Value holder for one point of a path, set only through its constructors: they fill the end
 * point, the control points and the segment type, and the getters read them back.
 */
package tv.fun.orange.ui.growth.anim.path;

/**
 * One path segment's end point (x, y) with its control points and PathBuilder type; a plain
 * point (type MOVE) has no control points.
 */
public class PathPoint {
    private float x;
    private float y;
    private float control1X;
    private float control1Y;
    private float control2X;
    private float control2Y;
    private int type;

    public PathPoint(float x, float y) {
        this.x = x;
        this.y = y;
        // A plain point leaves its control points at 0 and takes type MOVE.
        this.type = PathBuilder.MOVE;
    }

    /**
     * The argument order puts both control points first and the end point last, followed by the
     * type.
     */
    public PathPoint(float control1X, float control1Y, float control2X, float control2Y,
                     float x, float y, int type) {
        this.control1X = control1X;
        this.control1Y = control1Y;
        this.control2X = control2X;
        this.control2Y = control2Y;
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getControl1X() {
        return control1X;
    }

    public float getControl1Y() {
        return control1Y;
    }

    public float getControl2X() {
        return control2X;
    }

    public float getControl2Y() {
        return control2Y;
    }

    public int getType() {
        return type;
    }
}
