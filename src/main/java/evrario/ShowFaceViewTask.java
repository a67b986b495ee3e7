/*
 * Makes the face view visible and clickable so the user can start a capture.
 */
package evrario;

import android.view.View;

class ShowFaceViewTask implements Runnable {
    final FaceScanner owner;

    ShowFaceViewTask(final FaceScanner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.faceView.setVisibility(View.VISIBLE);
        this.owner.faceView.setEnabled(true);
        // A fresh listener is attached on each start, so a view disabled by an earlier tap is
        // enabled again here.
        this.owner.faceView.setOnClickListener(new FaceViewClickListener(this.owner));
    }
}
