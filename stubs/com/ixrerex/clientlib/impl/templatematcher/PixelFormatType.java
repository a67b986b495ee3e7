/*
 * Stand-in for the native template-matcher library's pixel formats (outside code, not in the
 * checkout).
 */
package com.ixrerex.clientlib.impl.templatematcher;

public enum PixelFormatType {
	/** Camera frames: a luminance plane followed by interleaved V/U at half resolution. */
	PIXEL_FORMAT_YUV420_NV21
}
