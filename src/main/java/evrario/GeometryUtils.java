/*
 * Plane geometry helpers. They convert radians to degrees, take the minimum or maximum of float
 * lists, and build a shifted copy of a four-point outline. offsetQuadrangle moves each side's line
 * by the offset along that side's perpendicular, using the Line type, and keeps the side's slope.
 * Each new corner is where two neighbouring shifted lines meet, solved in slope-intercept form.
 */
package evrario;

import android.graphics.PointF;

public class GeometryUtils {

    /**
     * For example, π/2 radians gives 180/π·π/2 = 90 degrees.
     */
    public static double toDegrees(double radians) {
        return 180.0D / Math.PI * radians;
    }

    public static PointF[] offsetQuadrangle(PointF p0, PointF p1, PointF p2, PointF p3,
            int offset) {
        return offsetQuadrangle(new PointF[] { p0, p1, p2, p3 }, offset);
    }

    /**
     * Moves every side of the quadrangle by the given offset and returns the intersections of the moved sides.
     */
    public static PointF[] offsetQuadrangle(PointF[] points, int offset) {
        // A zero offset returns the caller's own array rather than a copy; the length check below
        // is skipped in that case.
        if (offset == 0) {
            return points;
        }
        if (points.length != 4) {
            throw new IllegalArgumentException("Only quadrangular polygons are supported at the moment!");
        }
        PointF[] result = new PointF[4];
        float x0 = points[0].x;
        float y0 = points[0].y;
        float x1 = points[1].x;
        float y1 = points[1].y;
        float x2 = points[2].x;
        float y2 = points[2].y;
        float x3 = points[3].x;
        float y3 = points[3].y;

        // side A: p0 -> p1
        Line sideA = new Line(x0, y0, x1, y1);
        // Only the translated line's point is used, as a point that the shifted side passes
        // through; keeping side A's slope makes the shifted line parallel to it.
        Line offsetA = sideA.perpendicular().normalize().scale(offset).translate(x1, y1);
        float slopeA = sideA.slope();
        // Intercept b = y − m·x of the line through that point with slope m.
        float interceptA = (float) (offsetA.getY() - slopeA * offsetA.getX());

        // side B: p1 -> p2
        Line sideB = new Line(x1, y1, x2, y2);
        Line offsetB = sideB.perpendicular().normalize().scale(offset).translate(x2, y2);
        float slopeB = sideB.slope();
        float interceptB = (float) (offsetB.getY() - slopeB * offsetB.getX());
        // Shifted A and shifted B meet where mA·x + bA = mB·x + bB, so x = (bB − bA)/(mA − mB);
        // with mA=0, bA=5, mB=2, bB=1 this gives x=2 and y=5. Equal slopes make the divisor zero,
        // and float division then yields infinite or NaN coordinates.
        float cornerX1 = (interceptB - interceptA) / (slopeA - slopeB);
        float cornerY1 = slopeB * cornerX1 + interceptB;
        result[1] = new PointF(cornerX1, cornerY1);

        // side C: p2 -> p3
        Line sideC = new Line(x2, y2, x3, y3);
        Line offsetC = sideC.perpendicular().normalize().scale(offset).translate(x3, y3);
        float slopeC = sideC.slope();
        float interceptC = (float) (offsetC.getY() - slopeC * offsetC.getX());
        float cornerX2 = (interceptC - interceptB) / (slopeB - slopeC);
        float cornerY2 = slopeC * cornerX2 + interceptC;
        result[2] = new PointF(cornerX2, cornerY2);

        // side D: p3 -> p0
        Line sideD = new Line(x3, y3, x0, y0);
        Line offsetD = sideD.perpendicular().normalize().scale(offset).translate(x0, y0);
        float slopeD = sideD.slope();
        float interceptD = (float) (offsetD.getY() - slopeD * offsetD.getX());
        float cornerX3 = (interceptD - interceptC) / (slopeC - slopeD);
        float cornerY3 = slopeD * cornerX3 + interceptD;
        result[3] = new PointF(cornerX3, cornerY3);

        // Corner 0 is solved last because it needs side D's intercept; it joins shifted D with
        // shifted A.
        float cornerX0 = (interceptA - interceptD) / (slopeD - slopeA);
        float cornerY0 = slopeA * cornerX0 + interceptA;
        result[0] = new PointF(cornerX0, cornerY0);

        return result;
    }

    /**
     * Needs at least one value, since values[0] is read first and an empty call throws
     * ArrayIndexOutOfBoundsException; min(3, 1, 2) returns 1.
     */
    public static float min(float... values) {
        float result = values[0];
        int count = values.length;
        for (int i = 0;; i++) {
            if (i >= count)
                return result;
            result = Math.min(result, values[i]);
        }
    }

    /**
     * Mirrors min: max(3, 1, 2) returns 3, and an empty call throws.
     */
    public static float max(float... values) {
        float result = values[0];
        int count = values.length;
        for (int i = 0;; i++) {
            if (i >= count)
                return result;
            result = Math.max(result, values[i]);
        }
    }
}
