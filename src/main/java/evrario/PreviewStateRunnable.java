package evrario;

/**
 * CameraFragment.setAutoFocus posts this to the UI thread. It applies the autofocus setting and,
 * when focusOnStart is set, also requests a focus.
 */
class PreviewStateRunnable implements Runnable {
	final CameraFragment fragment;
	final boolean autoFocus;
	final boolean focusOnStart;

	PreviewStateRunnable(CameraFragment fragment, boolean autoFocus, boolean focusOnStart) {
		this.fragment = fragment;
		this.autoFocus = autoFocus;
		this.focusOnStart = focusOnStart;
	}
	@Override
	public void run() {
		// Does nothing if the camera controller has not been created yet.
		if ( fragment.cameraController != null ) {
			fragment.cameraController.setAutoFocus( autoFocus );

			if (focusOnStart) {
				fragment.cameraController.requestFocus();
			}
		}
	}
}
