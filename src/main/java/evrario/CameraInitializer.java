package evrario;

import android.content.Context;

/**
 * Handles the initialization of the camera.
 */
public interface CameraInitializer {

	/**
	 * Initializes and prepares the camera.
	 * 
	 * @param context
	 *            the Context used for the initialization
	 */
	public void initialize(Context context);

	/**
	 * Tells whether the camera is available.
	 * 
	 * @return <code>true</code> if the camera is available, <code>false</code> otherwise
	 */
	public boolean isAvailable();
}
