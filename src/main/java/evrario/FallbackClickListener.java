/*
 * Replaces the scan screen with a new one in CSSN mode for the same card side and the same
 * image-saving choice.
 */
package evrario;

import android.view.View;

/**
 * Switches this side to the fallback scan: a picture that the backend reads (CSSN).
 */
class FallbackClickListener implements View.OnClickListener {
	final ScanFragment fragment;

	FallbackClickListener(ScanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.callback.showFragment(ScanFragment.newInstance(DocumentScanMode.CSSN, fragment.side, fragment.saveImage));
	}
}
