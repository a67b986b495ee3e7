/*
 * Brackets the help overlay animation. At the start it shows the camera controls and bottom bar
 * only when help is closing, and makes the scroll view visible with a clear header when help is
 * opening. At the end of a close it hides the view and restores the header tint. Every run ends by
 * updating the help indicator, re-enabling the button and running any pending action.
 */
package evrario;

import android.animation.Animator;
import android.graphics.Color;
import android.view.View;

class HelpAnimatorListener implements Animator.AnimatorListener {
  final ScanFragment fragment;

  HelpAnimatorListener(ScanFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    fragment.setHelpButtonVisible(!fragment.helpVisible);
    fragment.setAuxButtonVisible(!fragment.helpVisible);
    fragment.setBottomBarRequested(!fragment.helpVisible);
    // helpVisible already holds the target state here, so true means the overlay is being opened.
    if (fragment.helpVisible) {
      fragment.scrollView.setVisibility(View.VISIBLE);
      fragment.header.setBackgroundColor(Color.TRANSPARENT);
    }
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (!fragment.helpVisible) {
      fragment.scrollView.setVisibility(View.GONE);
      fragment.header.setBackgroundColor(0x9A000000);
    }
    fragment.header.setHelpButtonIndicator(fragment.helpVisible);
    fragment.header.setHelpButtonEnabled(true);
    // pendingAction is posted but not cleared here, so a non-null action runs after each later
    // help animation as well.
    if (fragment.pendingAction != null) {
      fragment.post(fragment.pendingAction);
    }
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }
}
