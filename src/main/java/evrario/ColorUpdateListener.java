/*
 * Paints the help scroll view with each colour the animator produces, so its backdrop blends from
 * one tint to the other over the animation.
 */
package evrario;

import android.animation.ValueAnimator;

class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final ScanFragment fragment;

  ColorUpdateListener(ScanFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    fragment.scrollView.setBackgroundColor((Integer) animation.getAnimatedValue());
  }
}
