/*
 * Vector arithmetic in double precision; every operation returns a new Line and leaves its
 * operands unchanged.
 */
package evrario;

/**
 * An immutable 2-D vector. Line(x0, y0, x1, y1) is the vector from the first point to the second.
 * Coordinates are screen coordinates, so y grows downward.
 */
public class Line {
	private final double x;
	private final double y;

	public Line(float x0, float y0, float x1, float y1) {
		// Only the difference is kept and the start point is lost: (1,2) to (4,6) becomes (3,4),
		// whose length is 5.
		this(x1 - x0, y1 - y0);
	}

	public Line(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getLength() {
		return Math.hypot(x, y);
	}

	/**
	 * Turned a quarter: (x, y) becomes (-y, x).
	 */
	public Line perpendicular() {
		// With y pointing down, this turns (1,0) into (0,1), a clockwise quarter turn as seen on
		// screen.
		return new Line(-y, x);
	}

	public Line normalize() {
		double length = getLength();
		// A zero vector divides zero by zero and gives NaN components.
		return new Line(x / length, y / length);
	}

	public Line scale(double factor) {
		return new Line(x * factor, y * factor);
	}

	/**
	 * Adds the offsets to the components, treating the vector as a point.
	 */
	public Line translate(float dx, float dy) {
		return new Line(x + dx, y + dy);
	}

	public Line add(Line other) {
		return new Line(x + other.x, y + other.y);
	}

	public Line subtract(Line other) {
		return new Line(x - other.x, y - other.y);
	}

	/**
	 * dy/dx; infinite for a vertical vector.
	 */
	public float slope() {
		return (float) (y / x);
	}

	public double dot(Line other) {
		return x * other.x + y * other.y;
	}

	/**
	 * The quadrant the vector points into; upper means y < 0. A vector along +x counts as lower
	 * right, +y as lower left, -x as upper left and -y as upper right.
	 */
	public Quadrant getQuadrant() {
		// Each axis direction belongs to exactly one quadrant; the zero vector fails every test
		// and falls through to UPPER_RIGHT.
		if (x > 0 && y >= 0) {
			return Quadrant.LOWER_RIGHT;
		}
		if (x <= 0 && y > 0) {
			return Quadrant.LOWER_LEFT;
		}
		if (x < 0) {
			return Quadrant.UPPER_LEFT;
		}
		return Quadrant.UPPER_RIGHT;
	}
}
