/*
 * Flips the fragment's help flag and animates the overlay to match, so taps alternate between
 * showing and hiding it.
 */
package evrario;

import android.view.View;

/**
 * Toggles the help overlay. The help button stays disabled until the animation ends.
 */
class HelpClickListener implements View.OnClickListener {
	final ScanFragment fragment;

	HelpClickListener(ScanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.header.setHelpButtonEnabled(false);
		fragment.helpVisible = !fragment.helpVisible;
		fragment.animateHelpOverlay();
	}
}
