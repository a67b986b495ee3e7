/*
 * Restarts an ImageFlipper's second animation each time an animation ends, until the owner's play
 * count reaches the repeat limit.
 */
package evrario;

import android.view.animation.Animation;

class ReplaySecondAnimationListener implements Animation.AnimationListener {

    final ImageFlipper owner;

    ReplaySecondAnimationListener(final ImageFlipper owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The count lives on the owner, so it persists across restarts.
        this.owner.playCount++;
        if (this.owner.playCount < ImageFlipper.repeatLimit) {
            this.owner.imageView.startAnimation(this.owner.secondAnimation);
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
