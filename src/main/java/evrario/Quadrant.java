/*
 * Names the four quadrants of a screen-coordinate vector, as Line.getQuadrant assigns them.
 */
package evrario;

/**
 * Listed counterclockwise, starting at the upper right; ordinal() follows this order.
 */
public enum Quadrant {
	UPPER_RIGHT, UPPER_LEFT, LOWER_LEFT, LOWER_RIGHT
}
