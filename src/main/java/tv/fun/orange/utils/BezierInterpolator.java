package tv.fun.orange.utils;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

/**
 * Samples the curve into lookup tables once, then answers each query by binary search and linear
 * interpolation.
 */
public class BezierInterpolator implements Interpolator {
    // X data should span the domain [0, 1].
    private final float[] xValues;
    private final float[] yValues;

    /**
     * Constructs a cubic bezier interpolation curve with the given knots.
     * @param x1 First control point's x value
     * @param y1 First control point's y value
     * @param x2 Second control point's x value
     * @param y2 Second control point's y value
     */
    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        this(makeCubicPath(x1, y1, x2, y2));
    }

    private static Path makeCubicPath(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.cubicTo(x1, y1, x2, y2, 1.0f, 1.0f);
        return path;
    }

    /**
     * Constructs an interpolation curve out of the given Path. The Path must not turn backwards
     * in X, or behavior is undefined.
     */
    public BezierInterpolator(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);

        // The number of coordinate pairs that we want to extract from the path.
        float length = pathMeasure.getLength();
        // One sample per 0.002 of arc length; a straight diagonal of length about 1.414 gives 708
        // points.
        int numPoints = 1 + (int) (length / 0.002f);

        xValues = new float[numPoints];
        yValues = new float[numPoints];

        // Populate the X and Y data arrays from the Path.
        float[] coords = new float[2];
        for (int i = 0; i < numPoints; ++i) {
            // Samples are spaced evenly along the arc, not in x, which is why lookup needs a
            // search.
            pathMeasure.getPosTan(i * length / (numPoints - 1), coords, null);
            xValues[i] = coords[0];
            yValues[i] = coords[1];
        }
    }

    @Override
    public float getInterpolation(float x) {
        // Handle corner cases.
        if (x <= 0.0f) return 0.0f;
        if (x >= 1.0f) return 1.0f;

        // Do a binary search for the given x value. We'll end with lowerIndex and upperIndex being the
        // x values that bracket the requested one.
        int lowerIndex = 0;
        int upperIndex = xValues.length - 1;

        // Keeps xValues[lower] <= x < xValues[upper]; this relies on the x values never
        // decreasing.
        while (upperIndex - lowerIndex > 1) {
            int testIndex = (lowerIndex + upperIndex) / 2;
            if (x < xValues[testIndex]) {
                upperIndex = testIndex;
            } else {
                lowerIndex = testIndex;
            }
        }

        // Interpolate the y value between the x values that bracket the requested one.
        float bracketedXSpan = xValues[upperIndex] - xValues[lowerIndex];
        float y;

        // Equal bracketing x values (e.g. from rounding) would divide by zero, so use the lower y.
        if (bracketedXSpan == 0) {
            y = yValues[lowerIndex];
        } else {
            float coeff = (x - xValues[lowerIndex]) / bracketedXSpan;
            float lowerY = yValues[lowerIndex];
            float upperY = yValues[upperIndex];
            y = lowerY + coeff * (upperY - lowerY);
        }

        return y;
    }
}
