/*
 * Sets the extraction panel's background to each colour the animator produces; the animated value
 * must be an Integer.
 */
package evrario;

import android.animation.ValueAnimator;

class PanelColorListener implements ValueAnimator.AnimatorUpdateListener {
	final ScanFragment fragment;

	PanelColorListener(ScanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		fragment.extractionPanel.setBackgroundColor((Integer) animation.getAnimatedValue());
	}
}
