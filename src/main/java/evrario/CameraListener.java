/*
 * Callbacks a camera controller sends its owner: preview frames, control state, errors, camera
 * start, and screen geometry once ready.
 */
package evrario;

import android.hardware.Camera;

/**
 * CameraController's callbacks to its owner.
 */
public interface CameraListener {
	void onPreviewFrame(byte[] data, Camera camera);

	void updateControls(boolean previewStarted);

	void onError(Throwable throwable);

	void onCameraStarted();

	void onCameraReady(ScreenGeometry geometry);
}
