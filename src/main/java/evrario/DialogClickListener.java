/*
 * Handles the error dialog's button on the scan screen, clearing the fragment's error flag before
 * it retries.
 */
package evrario;

import android.content.DialogInterface;

/**
 * Retry on the scan screen: resends the pending result, or else scans again.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
	final ScanFragment fragment;

	DialogClickListener(ScanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.errorShown = false;
		if (fragment.resultPending) {
			// Resending reuses the fragment's modes and start time and leaves the camera's paused
			// state unchanged.
			fragment.callback.getModel().requestManager.sendData(fragment.modes, fragment.startTime);
		} else {
			fragment.cameraController.setPaused(false);
			fragment.resumeScanning();
		}
	}
}
