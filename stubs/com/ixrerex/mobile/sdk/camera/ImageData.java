/*
 * Stand-in for the mobile SDK's capture metadata (outside code, not in the checkout): the orientation and size of a
 * captured frame (filled by CameraController.setImageData), its focus confidence and the saved image's path.
 */
package com.ixrerex.mobile.sdk.camera;

import evrario.ScreenGeometry;
import evrario.ScreenOrientation;

public class ImageData {
	private ScreenOrientation orientation;
	private ScreenGeometry.Size size;
	private int focusConfidence;
	private String imagePath;

	public ScreenOrientation getOrientation() {
		return orientation;
	}

	public void setOrientation(ScreenOrientation orientation) {
		this.orientation = orientation;
	}

	public ScreenGeometry.Size getSize() {
		return size;
	}

	public void setSize(ScreenGeometry.Size size) {
		this.size = size;
	}

	public void setFocusConfidence(int focusConfidence) {
		this.focusConfidence = focusConfidence;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
