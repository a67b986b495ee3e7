/*
 * Stand-in for the native template-matcher library's perspective warp (outside code, not in the
 * checkout).
 */
package com.ixrerex.clientlib.impl.templatematcher;

import com.ixrerex.ocr.impl.smartEngines.swig.YuvUtils;

public class ImgWarp {

	/**
	 * Warps the quadrangle (x0, y0) top left, (x1, y1) top right, (x2, y2) bottom right, (x3, y3)
	 * bottom left of an NV21 frame onto a dstWidth x dstHeight RGB24 rectangle.
	 */
	public static void warp(byte[] src, int width, int stride, int height, PixelFormatType format, float x0, float y0, float x1, float y1,
			float x2, float y2, float x3, float y3, byte[] dst, int dstWidth, int dstHeight) {
		// projective map of the unit square onto the quadrangle
		float dx1 = x1 - x2;
		float dx2 = x3 - x2;
		float dx3 = x0 - x1 + x2 - x3;
		float dy1 = y1 - y2;
		float dy2 = y3 - y2;
		float dy3 = y0 - y1 + y2 - y3;
		float g = 0;
		float h = 0;
		if (dx3 != 0 || dy3 != 0) {
			float det = dx1 * dy2 - dx2 * dy1;
			g = (dx3 * dy2 - dx2 * dy3) / det;
			h = (dx1 * dy3 - dx3 * dy1) / det;
		}
		float a = x1 - x0 + g * x1;
		float b = x3 - x0 + h * x3;
		float d = y1 - y0 + g * y1;
		float e = y3 - y0 + h * y3;
		int o = 0;
		for (int v = 0; v < dstHeight; v++) {
			float fv = (v + 0.5f) / dstHeight;
			for (int u = 0; u < dstWidth; u++) {
				float fu = (u + 0.5f) / dstWidth;
				float w = g * fu + h * fv + 1;
				int x = Math.max(0, Math.min(width - 1, (int) ((a * fu + b * fv + x0) / w)));
				int y = Math.max(0, Math.min(height - 1, (int) ((d * fu + e * fv + y0) / w)));
				o = YuvUtils.putRgb(src, stride, height, x, y, dst, o);
			}
		}
	}
}
