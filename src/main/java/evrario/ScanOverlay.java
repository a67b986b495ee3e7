/*
 * Lets scanners give feedback without depending on a view class; ScanOverlayView implements it.
 */
package evrario;

/**
 * Detection feedback drawn over the preview.
 */
public interface ScanOverlay {
	void setIndicator(boolean on);

	void showWarning();
}
