package evrario;

/**
 * Focus switch handler. A click cancels the running focus and, if the camera is still focusing,
 * turns autofocus off. The view is disabled during these calls and re-enabled afterwards, and
 * image switches do nothing.
 */
class ImageSwitchStartListener implements OnImageSwitchedListener {

	final CameraFragment fragment;
	
	ImageSwitchStartListener(CameraFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onImageSwitched( ImageSlideshowView view ) {
	}

	@Override
	public void onImageClicked( ImageSlideshowView view ) {
		view.setEnabled(false);

		fragment.cameraController.cancelFocus();

		// disable autofocus
		if ( fragment.cameraController.isFocusing() ) {
			fragment.cameraController.setAutoFocus( false );
		}

		
		view.setEnabled(true);
	}
}
