/*
 * Plain holder of four public int margins that ScanController.create fills and hands to the
 * card-edge detector; the getters return the fields unchanged.
 */
package evrario;

/**
 * Margins of the card-edge search area inside the detection crop, in crop pixels. Nothing enforces
 * left <= right or top <= bottom.
 */
public class RoiMargins {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}
}
