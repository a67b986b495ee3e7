/*
 * Holds plain serializable size fields that other code fills in, and derives from them the hole
 * size, the preview-to-reference scale and the orientation tests. All fields are public and
 * mutable, so callers must set previewSize, referenceSize, viewSize and rotation before calling
 * the methods that read them.
 */
package evrario;

import java.io.Serializable;

/**
 * Camera, preview and screen sizes. previewSize is the camera frame turned to the screen: a
 * 640x480 frame shown on a portrait screen is 480x640. The frame is shown stretched over the whole
 * view, and the capture hole is a 4:3 rectangle centred in the view. screenSize and referenceSize
 * belong to the template matcher's transform: the visible area, and the frame size its
 * coordinates refer to.
 */
public class ScreenGeometry implements Serializable {

	/** Share of the view's shorter side, or of its width, that the hole spans. */
	static final float HOLE_SHARE = 0.9f;

	public static class Size implements Serializable {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public Size previewSize;
	public Size viewSize;
	public Size holeSize;
	public Size screenSize;
	public Size referenceSize;
	/** Clockwise turn from the frame to the screen, in degrees. */
	public int rotation;
	public boolean frontCamera;

	/**
	 * The hole for a view: on a portrait screen it spans HOLE_SHARE of the width; on a landscape
	 * screen HOLE_SHARE of the height, unless the view is narrower than 4:3, then of the width.
	 */
	static Size computeHole(int viewWidth, int viewHeight, boolean portrait) {
		// A 1280x720 landscape view is wider than 4:3, so the hole is 648 high and 864 wide; a
		// 720x1280 portrait view gets a hole 648 wide and 486 high.
		if (portrait || viewWidth * 3 < viewHeight * 4) {
			int width = (int) (viewWidth * HOLE_SHARE);
			return new Size(width, width * 3 / 4);
		}
		int height = (int) (viewHeight * HOLE_SHARE);
		return new Size(height * 4 / 3, height);
	}

	/**
	 * Displayed preview pixels per reference pixel.
	 */
	public float getScale() {
		// With a preview 480 wide and a reference 640 wide, the scale is 0.75; a reference width
		// of 0 makes the float division give Infinity.
		return (float) previewSize.width / referenceSize.width;
	}

	/**
	 * True when the frame is turned a quarter against the screen, as on a portrait phone.
	 */
	public boolean isPortrait() {
		// Rotations of 90 and 270, and also -90, count as portrait; 0 and 180 do not.
		return rotation % 180 != 0;
	}

	/**
	 * True on a landscape screen whose hole is sized from the view width.
	 */
	public boolean isWidthBased() {
		return !isPortrait() && viewSize.width * 3 < viewSize.height * 4;
	}
}
