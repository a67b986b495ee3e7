/*
 * Forwards the end of a switch animation to the slideshow's listener.
 */
package evrario;

import android.animation.Animator;

class SwitchAnimatorListener implements Animator.AnimatorListener {

    final SwitchAnimationRunnable switchRunnable;

    SwitchAnimatorListener(final SwitchAnimationRunnable switchRunnable) {
        this.switchRunnable = switchRunnable;
    }

    @Override
    public void onAnimationCancel(final Animator anim) {
    }

    @Override
    public void onAnimationEnd(final Animator anim) {
        // The listener is read from the owner when the animation ends, so it must be set at that
        // moment.
        switchRunnable.owner.switchListener.onImageSwitched(this.switchRunnable.slideshow);
    }

    @Override
    public void onAnimationRepeat(final Animator anim) {
    }

    @Override
    public void onAnimationStart(final Animator anim) {
    }
}
