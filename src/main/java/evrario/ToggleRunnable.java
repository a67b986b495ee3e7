/*
 * The visibility change is wrapped as a Runnable so it can be posted. Hiding uses GONE, so the
 * progress view also gives up its space in the layout.
 */
package evrario;

import android.view.View;

/**
 * Shows or hides the extraction panel's progress.
 */
class ToggleRunnable implements Runnable {
	final ScanFragment fragment;
	final boolean show;

	ToggleRunnable(ScanFragment fragment, boolean show) {
		this.fragment = fragment;
		this.show = show;
	}

	@Override
	public void run() {
		fragment.extractionPanel.findViewById(ResourceIds.ID_EXTRACTION_PROGRESS).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
