/*
 * Dismisses the extraction panel when its cancel button is tapped; the return to scanning is left
 * to the animation's end listener.
 */
package evrario;

import android.view.View;

/**
 * Cancel on the extraction panel: slides the panel out; PanelAnimatorListener then resumes scanning.
 */
class ExtractionCancelClickListener implements View.OnClickListener {
	final ScanFragment fragment;

	ExtractionCancelClickListener(ScanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.animateExtractionPanel(false);
	}
}
