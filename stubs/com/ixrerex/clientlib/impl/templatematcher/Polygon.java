/*
 * Stand-in for the native template-matcher library's match outline (outside code, not in the
 * checkout): the document's corners in frame pixels, named as the document stands upright.
 */
package com.ixrerex.clientlib.impl.templatematcher;

public class Polygon {
	private final float[] corners;

	/** corners: top left, top right, bottom right, bottom left, as x, y pairs. */
	Polygon(float[] corners) {
		this.corners = corners;
	}

	public float getTLx() {
		return corners[0];
	}

	public float getTLy() {
		return corners[1];
	}

	public float getTRx() {
		return corners[2];
	}

	public float getTRy() {
		return corners[3];
	}

	public float getBRx() {
		return corners[4];
	}

	public float getBRy() {
		return corners[5];
	}

	public float getBLx() {
		return corners[6];
	}

	public float getBLy() {
		return corners[7];
	}
}
