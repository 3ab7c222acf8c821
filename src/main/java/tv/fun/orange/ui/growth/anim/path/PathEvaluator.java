/*
 * TypeEvaluator that moves along a path one segment at a time. Each PathPoint carries its end
 * point, type and any control points, while the previous point supplies the segment start, or the
 * constructor's start point when there is none. Line, quadratic and cubic segments are
 * interpolated with Bernstein weights, and other types give the end point directly.
 */
package tv.fun.orange.ui.growth.anim.path;

import android.animation.TypeEvaluator;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.Serializable;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class PathEvaluator implements TypeEvaluator<PathPoint>, Serializable {

	/**
	 * Start coordinates used when evaluate() receives no previous point.
	 */
	private float mStartX;
	
	private float mStartY;
	
	public PathEvaluator(float startX, float startY) {
		this.mStartX = startX;
		this.mStartY = startY;
	}

	@Override
	public PathPoint evaluate(float evaluateRadio, PathPoint previousPoint,
			PathPoint endPoint) {
        // Starting from the end point makes any type without a branch resolve to it.
        float x = endPoint.getX();
        float y = endPoint.getY();
        float startX = previousPoint == null ? mStartX : previousPoint.getX();
        float startY = previousPoint == null ? mStartY : previousPoint.getY();
        // delta is 1 - t, the weight base for the start point.
        float delta = 1.0f - evaluateRadio;
        if (PathBuilder.LINE == endPoint.getType()) {
            x = startX + (endPoint.getX() - startX) * evaluateRadio;
            y = startY + (endPoint.getY() - startY) * evaluateRadio;
        } else if (PathBuilder.THIRD_BEZIER == endPoint.getType()) {
            // Cubic Bernstein form; at t = 0.5 the weights for start, control1, control2 and end
            // are 1/8, 3/8, 3/8 and 1/8.
            x = pow(delta, 3)
                    * startX
                    + pow(delta, 2)
                    * 3
                    * evaluateRadio
                    * endPoint.getControl1X()
                    + 3
                    * delta
                    * pow(evaluateRadio, 2)
                    * endPoint.getControl2X()
                    + pow(evaluateRadio, 3)
                    * endPoint.getX();
            y = pow(delta, 3) * startY
                    + pow(delta, 2) * 3 * evaluateRadio * endPoint.getControl1Y()
                    + 3 * delta * pow(evaluateRadio, 2) * endPoint.getControl2Y()
                    + pow(evaluateRadio, 3) * endPoint.getY();
        } else if (PathBuilder.SECOND_BEZIER == endPoint.getType()) {
            // Quadratic form using only control1; at t = 0.5 the weights are 0.25, 0.5 and 0.25.
            x = pow(delta, 2)
                    * startX
                    + 2
                    * delta
                    * evaluateRadio
                    * endPoint.getControl1X()
                    +pow(evaluateRadio, 2)
                    * endPoint.getX();
            y = pow(delta, 2) * startY
                    + 2 * delta * evaluateRadio * endPoint.getControl1Y()
                    + pow(evaluateRadio, 2) * endPoint.getY();
        }
        // The result carries only coordinates, with no type or control points.
        return new PathPoint(x, y);
	}

	/**
	 * Repeated multiplication for power 1 and up, e.g. pow(0.5, 3) = 0.125; power 0 still returns
	 * the value because the loop never runs.
	 */
	private float pow(float value, int power) {
		float result = value;
		for (int i = 1; i < power; i++) {
			result *= value;
		}
		return result;
	}

}
