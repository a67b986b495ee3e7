/*
 * Runs one image switch for ImageSlideshowView. The outgoing view fades out and slides down by the
 * given distance, while the incoming view fades in and slides down into place from the same
 * distance above. All four animators start together, and a SwitchAnimatorListener reports the
 * finished switch.
 */
package evrario;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

class SwitchAnimationRunnable implements Runnable {

    final ImageSlideshowView owner;
    final ImageView outgoingView;
    final int translation;
    final ImageView incomingView;
    /**
     * The slideshow view creates this with itself as both owner and slideshow.
     */
    final ImageSlideshowView slideshow;

    /**
     * Fades in the current image while fading out the previous image.
     */
    SwitchAnimationRunnable(final ImageSlideshowView owner, final ImageView outgoingView, final int translation, final ImageView incomingView,
            final ImageSlideshowView slideshow) {
        this.owner = owner;
        this.outgoingView = outgoingView;
        this.translation = translation;
        this.incomingView = incomingView;
        this.slideshow = slideshow;
    }

    @Override
    public void run() {
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.outgoingView, "alpha", new float[] { 1.0f, 0.0f });
        fadeOut.setDuration(130L);
        // Decelerates while sliding, so the outgoing image slows as it leaves.
        final ObjectAnimator slideOut = ObjectAnimator.ofFloat(this.outgoingView, "translationY", new float[] { 0.0f, this.translation });
        slideOut.setInterpolator(new DecelerateInterpolator());
        slideOut.setDuration(130L);
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.incomingView, "alpha", new float[] { 0.0f, 1.0f });
        fadeIn.setDuration(160L);
        // Starts one translation above its resting spot and accelerates down to 0.
        final ObjectAnimator slideIn = ObjectAnimator.ofFloat(this.incomingView, "translationY", new float[] { -this.translation, 0.0f });
        slideIn.setInterpolator(new AccelerateInterpolator());
        slideIn.setDuration(160L);
        final AnimatorSet animatorSet = new AnimatorSet();
        // Played together, the set ends after the longer 160 ms animators, so the end callback
        // fires about 30 ms after the outgoing view has vanished.
        animatorSet.playTogether(new Animator[] { slideOut, fadeOut, slideIn, fadeIn });
        animatorSet.addListener(new SwitchAnimatorListener(this));
        animatorSet.start();
    }
}
