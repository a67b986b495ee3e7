/*
 * Listens to the panel's slide animation and acts only when it ends; start, cancel and repeat do
 * nothing.
 */
package evrario;

import android.animation.Animator;
import android.view.View;

/**
 * End of the extraction panel's slide-out: hides the panel, brings back the header and controls, and scans again.
 */
class PanelAnimatorListener implements Animator.AnimatorListener {
	final ScanFragment fragment;

	PanelAnimatorListener(ScanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// GONE rather than INVISIBLE, so the panel no longer takes up space or receives touches.
		fragment.extractionPanel.setVisibility(View.GONE);
		fragment.header.setVisibility(View.VISIBLE);
		fragment.fadeIn(fragment.backSwitch, 100);
		fragment.fadeIn(fragment.frontSwitch, 100);
		fragment.setBottomBarRequested(true);
		// These are the same steps as the dialog's retry: clear the error flag, unpause the
		// camera, then resume scanning.
		fragment.errorShown = false;
		fragment.cameraController.setPaused(false);
		fragment.resumeScanning();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
