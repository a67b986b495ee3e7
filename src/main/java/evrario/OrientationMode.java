/*
 * Two choices for how the scan activity handles screen orientation.
 */
package evrario;

/**
 * NONE keeps the activity at its natural orientation; NATIVE lets lockOrientation freeze the
 * current one.
 */
public enum OrientationMode {
	NONE, NATIVE
}
