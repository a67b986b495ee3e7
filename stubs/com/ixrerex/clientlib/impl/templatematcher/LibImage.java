/*
 * Stand-in for the native template-matcher library's image type (outside code, not in the
 * checkout): a frame and how to read it.
 */
package com.ixrerex.clientlib.impl.templatematcher;

public class LibImage {
	final byte[] data;
	final int width;
	final int height;
	final int stride;
	/** Clockwise turn in degrees that shows the frame upright. */
	final int orientation;

	/** The stand-in matcher reads only the luminance plane, so the format, steps and flags are not kept. */
	public LibImage(byte[] data, PixelFormatType format, int width, int height, int stride, int xStep, int yStep, int orientation, int flags) {
		this.data = data;
		this.width = width;
		this.height = height;
		this.stride = stride;
		this.orientation = orientation;
	}
}
