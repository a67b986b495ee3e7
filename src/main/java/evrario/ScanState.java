/*
 * Plain enum with no fields or methods; code compares against the constants directly.
 */
package evrario;

/**
 * OCR gating: scan and OCR threads start only in SCAN.
 */
public enum ScanState {
	SCAN, PAUSED, FINISHED
}
