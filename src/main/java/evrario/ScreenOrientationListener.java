/*
 * Refocuses the camera when the screen flips 180 degrees while rotation is allowed. Landscape to
 * inverted landscape, or back, counts on any device. Portrait to inverted portrait, or back,
 * counts only on tablets. CameraFragment creates the listener and enables it once the camera is
 * ready.
 */
package evrario;

import android.content.Context;
import android.view.OrientationEventListener;

/*
 * Refocuses the camera when the device is turned upside down.
 */
class ScreenOrientationListener extends OrientationEventListener {
	final CameraFragment fragment;

	ScreenOrientationListener(CameraFragment fragment, Context context, int rate) {
		super(context, rate);
		this.fragment = fragment;
	}

	@Override
	public void onOrientationChanged( int orientation ) {
		// The orientation is unknown when the device lies flat, for example.
		if ( orientation == ORIENTATION_UNKNOWN ) return;

		// Reading the orientation before and after the refresh isolates the change caused by this
		// one event.
		ScreenOrientation start = fragment.deviceSensor.getOrientation();
		fragment.deviceSensor.refreshOrientation();
		ScreenOrientation end = fragment.deviceSensor.getOrientation();

		boolean allowed = fragment.deviceSensor.isRotationAllowed();

		// Example: a phone going from LANDSCAPE to INVERTED_LANDSCAPE refocuses, while one going
		// from PORTRAIT to INVERTED_PORTRAIT does not. A quarter turn never refocuses.
		if ( allowed && ( ( start == ScreenOrientation.LANDSCAPE && end == ScreenOrientation.INVERTED_LANDSCAPE )
				|| ( start == ScreenOrientation.INVERTED_LANDSCAPE && end == ScreenOrientation.LANDSCAPE )
				|| ( fragment.deviceSensor.isTablet() && start == ScreenOrientation.PORTRAIT && end == ScreenOrientation.INVERTED_PORTRAIT )
				|| ( fragment.deviceSensor.isTablet() && start == ScreenOrientation.INVERTED_PORTRAIT && end == ScreenOrientation.PORTRAIT )
				 ) ) {
			fragment.cameraController.refocus();
		}
	}
}
