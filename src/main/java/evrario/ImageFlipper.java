/*
 * Drives two animations on one control view. The replay listeners receive this flipper, and
 * playCount is the state that the show methods set for them. showFocusing resets the count and
 * starts the fade; showFocused stops it and may start the scale.
 */
package evrario;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Animates the focus control: it blinks while the camera focuses and bounces once focus is found,
 * each animation played repeatLimit times at most.
 */
public class ImageFlipper {
	/**
	 * Static, so changing it affects every flipper.
	 */
	static int repeatLimit = 3;

	int playCount;
	final View imageView;
	final Animation firstAnimation;
	final Animation secondAnimation;

	public ImageFlipper(ImageSlideshowView view) {
		imageView = view;
		firstAnimation = new AlphaAnimation(1f, 0.3f);
		firstAnimation.setDuration(300);
		firstAnimation.setAnimationListener(new ReplayFirstAnimationListener(this));
		// Scales by 1.2 about the view's centre.
		secondAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		secondAnimation.setDuration(150);
		secondAnimation.setAnimationListener(new ReplaySecondAnimationListener(this));
	}

	void showFocusing() {
		playCount = 0;
		imageView.startAnimation(firstAnimation);
	}

	/**
	 * Ends the blinking; a found focus bounces the control once.
	 */
	void showFocused(boolean success) {
		// The count is set before clearAnimation, which may end the running fade and fire its
		// listener.
		playCount = repeatLimit;
		imageView.clearAnimation();
		if (success) {
			playCount = repeatLimit - 1;
			imageView.startAnimation(secondAnimation);
		}
	}
}
