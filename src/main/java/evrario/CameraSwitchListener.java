package evrario;

/**
 * Switches between the front and back cameras when the camera switch image changes, and tells the
 * overlay the new facing first.
 */
class CameraSwitchListener implements OnImageSwitchedListener {

	final CameraFragment fragment;
	
	CameraSwitchListener(CameraFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onImageSwitched( ImageSlideshowView view ) {

		// The facing is read before switchCamera, so the overlay receives its inverse, which is
		// the facing after the switch.
		boolean front = fragment.cameraController.isFrontCamera();

		fragment.overlayView.setIsFrontCam( !front );
		fragment.cameraController.switchCamera();
	}

	@Override
	public void onImageClicked( ImageSlideshowView view ) {
		// A click only disables the view. This class never enables it again.
		view.setEnabled(false);
	}
}
