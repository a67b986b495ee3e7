/*
 * Reordering the constants changes what getValue returns for each of them, and with it any value
 * already stored.
 */
package evrario;

/**
 * Display orientation. getValue() is the ordinal, so values()[getValue()] gives the constant back.
 */
public enum ScreenOrientation {
	PORTRAIT, LANDSCAPE, INVERTED_PORTRAIT, INVERTED_LANDSCAPE;

	public int getValue() {
		return ordinal();
	}
}
