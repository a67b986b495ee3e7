package evrario;

import android.content.DialogInterface;

/**
 * Retry button of the error dialog. It restarts the camera preview and clears the error flag, so
 * isErrorState stops counting the dialog.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
    final CameraFragment fragment;

    RetryClickListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick( DialogInterface dialog, int id ) {

        fragment.cameraController.startPreview();
        fragment.errorShown = false;
    }
}
