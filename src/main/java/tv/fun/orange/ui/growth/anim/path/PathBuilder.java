/*
 * Collects path segments as PathPoint objects tagged with a type constant for PathEvaluator. Only
 * cubic Bézier segments can be added here, and getSegments returns the backing list in insertion
 * order.
 */
package tv.fun.orange.ui.growth.anim.path;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PathBuilder {

	/**
	 * Type codes that PathEvaluator checks; MOVE has no branch there, so a MOVE point is returned
	 * at its own coordinates.
	 */
	public static final int MOVE = 0;
	public static final int LINE = 1;
	public static final int SECOND_BEZIER = 2;
	public static final int THIRD_BEZIER = 3;
	
	private List<PathPoint> segments;
	
	public PathBuilder() {
		segments = new ArrayList<PathPoint>();
	}
	
	public void addThirdBezier(float centerX, float centerY, float crossX,
			float crossY, float endX, float endY) {
		segments.add(new PathPoint(centerX, centerY, crossX, crossY, endX, endY,
				THIRD_BEZIER));
	}

	/** get all segments
	 */
	public Collection<PathPoint> getSegments() {
		return segments;
	}
}
