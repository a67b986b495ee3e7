/*
 * Restarts an ImageFlipper's first animation each time an animation ends, until the owner's play
 * count reaches the repeat limit.
 */
package evrario;

import android.view.animation.Animation;

class ReplayFirstAnimationListener implements Animation.AnimationListener {

    final ImageFlipper owner;

    ReplayFirstAnimationListener(final ImageFlipper owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The count lives on the owner, so it persists across restarts.
        this.owner.playCount++;
        if (this.owner.playCount < ImageFlipper.repeatLimit) {
            this.owner.imageView.startAnimation(this.owner.firstAnimation);
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
