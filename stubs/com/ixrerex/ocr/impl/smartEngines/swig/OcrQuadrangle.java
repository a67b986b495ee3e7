/*
 * Stand-in for the native card-OCR engine's character outline (outside code, not in the
 * checkout), in pixels of the image the session read.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class OcrQuadrangle {
	private final OcrPoint topLeft;
	private final OcrPoint topRight;
	private final OcrPoint bottomLeft;
	private final OcrPoint bottomRight;

	OcrQuadrangle(float left, float top, float right, float bottom) {
		topLeft = new OcrPoint(left, top);
		topRight = new OcrPoint(right, top);
		bottomLeft = new OcrPoint(left, bottom);
		bottomRight = new OcrPoint(right, bottom);
	}

	public OcrPoint getTopLeft() {
		return topLeft;
	}

	public OcrPoint getTopRight() {
		return topRight;
	}

	public OcrPoint getBottomLeft() {
		return bottomLeft;
	}

	public OcrPoint getBottomRight() {
		return bottomRight;
	}
}
