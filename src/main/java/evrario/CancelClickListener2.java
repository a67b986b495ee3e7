package evrario;

import android.view.View;

/**
 * Cancel on the extraction panel: slides the panel out; PanelAnimatorListener then resumes scanning.
 */
class CancelClickListener2 implements View.OnClickListener {
	final ScanFragment fragment;

	CancelClickListener2(ScanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.animateExtractionPanel(false);
	}
}
