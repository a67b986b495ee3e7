/*
 * Stand-in for the native template-matcher library's image type (outside code, not in the
 * checkout): a frame and how to read it.
 */
package com.ixrerex.clientlib.impl.templatematcher;

public class LibImage {
	final byte[] data;
	final PixelFormatType format;
	final int width;
	final int height;
	final int stride;
	final int xStep;
	final int yStep;
	/** Clockwise turn in degrees that shows the frame upright. */
	final int orientation;
	final int flags;

	public LibImage(byte[] data, PixelFormatType format, int width, int height, int stride, int xStep, int yStep, int orientation, int flags) {
		this.data = data;
		this.format = format;
		this.width = width;
		this.height = height;
		this.stride = stride;
		this.xStep = xStep;
		this.yStep = yStep;
		this.orientation = orientation;
		this.flags = flags;
	}
}
