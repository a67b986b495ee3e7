/*
 * Stand-in for the native card-edge detector's result (outside code, not in the checkout).
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class DetectionEngineResult {
	boolean top;
	boolean bottom;
	boolean left;
	boolean right;
	boolean moving;

	public boolean isTopDetected() {
		return top;
	}

	public boolean isBottomDetected() {
		return bottom;
	}

	public boolean isLeftDetected() {
		return left;
	}

	public boolean isRightDetected() {
		return right;
	}

	/** All four edges are where they belong. */
	public boolean isAligned() {
		return top && bottom && left && right;
	}

	/** The picture changed much since the previous frame: the card or camera is moving. */
	public boolean isMoving() {
		return moving;
	}
}
