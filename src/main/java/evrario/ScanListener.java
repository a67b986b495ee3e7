/*
 * A single-method callback whose four flags name the card sides in the order top, bottom, left,
 * right.
 */
package evrario;

/**
 * Told which card edges the detector found in the last frame.
 */
public interface ScanListener {
	void onEdgesDetected(boolean top, boolean bottom, boolean left, boolean right);
}
