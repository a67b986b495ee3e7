package evrario;

import android.view.View;

/**
 * Hides the camera switch, focus switch and flash icon after storeFrame captures a frame. The
 * views are changed on the UI thread, and any view that is still null is skipped.
 */
class HideViewsRunnable implements Runnable {
	final CameraFragment fragment;

	HideViewsRunnable(CameraFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		if ( fragment.frontSwitch != null ) {
			fragment.frontSwitch.setVisibility(View.GONE);
		}

		if ( fragment.backSwitch != null ) {
			fragment.backSwitch.setVisibility(View.GONE);
		}

		if ( fragment.flashImage != null ) {
			fragment.flashImage.setVisibility(View.GONE);
		}
	}
}
