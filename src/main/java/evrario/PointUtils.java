/*
 * Euclidean distance between two integer points; (0,0) to (3,4) is 5.
 */
package evrario;

import android.graphics.Point;

public class PointUtils {

	public static double distance(Point a, Point b) {
		return Math.hypot(b.x - a.x, b.y - a.y);
	}
}
