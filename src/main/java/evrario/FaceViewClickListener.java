/*
 * Click handler that requests a face capture and disables the view against repeated taps.
 */
package evrario;

import android.view.View;

class FaceViewClickListener implements View.OnClickListener {
    final FaceScanner owner;

    FaceViewClickListener(final FaceScanner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        view.setEnabled(false);
        // The next frame that reaches FaceScanner.storeFrame will be captured.
        this.owner.captureRequested = true;
    }
}
