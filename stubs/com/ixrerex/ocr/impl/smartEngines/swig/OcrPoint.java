/*
 * Stand-in for the native card-OCR engine's point type (outside code, not in the checkout).
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class OcrPoint {
	private final float x;
	private final float y;

	OcrPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
