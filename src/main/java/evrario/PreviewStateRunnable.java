package evrario;

class PreviewStateRunnable implements Runnable {
	final CameraFragment fragment;
	final boolean enabled;
	final boolean focusOnStart;

	PreviewStateRunnable(CameraFragment fragment, boolean enabled, boolean restart) {
		this.fragment = fragment;
		this.enabled = enabled;
		this.focusOnStart = restart;
	}
	@Override
	public void run() {
		// Runs later on the UI thread, so the controller is checked again.
		if ( fragment.cameraController != null ) {
			fragment.cameraController.setAutoFocus( enabled );

			// Focus is requested only after the autofocus mode has been applied.
			if (focusOnStart) {
				fragment.cameraController.requestFocus();
			}
		}
	}
}
