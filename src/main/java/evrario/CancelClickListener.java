package evrario;

import android.content.DialogInterface;

/**
 * Cancel button of the error dialog. It cancels the SDK with the reason the dialog was built for,
 * then clears the fragment's error flag.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final CameraFragment fragment;
	CancelReason error;

	public CancelClickListener(CameraFragment fragment, CancelReason error) {
        this.fragment = fragment;
		this.error = error;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
		fragment.callback.cancelSDK( error );
		fragment.errorShown = false;
    }
}
