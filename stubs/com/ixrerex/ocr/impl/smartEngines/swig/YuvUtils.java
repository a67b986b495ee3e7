/*
 * Stand-in for the native image helpers of the card-OCR engine (outside code, not in the
 * checkout): cuts a rectangle out of an NV21 frame, turns it by quarter turns and scales it into
 * packed RGB24.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class YuvUtils {

	/**
	 * Cuts the hole (left, top, width, height, in frame pixels) out of the NV21 frame, turns it
	 * clockwise by rot90 quarter turns and scales it to outWidth x outHeight (nearest pixel) into
	 * out as R, G, B bytes. Returns 0, or -1 when the hole leaves the frame or a buffer is too
	 * small.
	 */
	public static int yuvCutRotateScale2rgb(byte[] yuv, int width, int height, int holeLeft, int holeTop, int holeWidth, int holeHeight,
			byte[] out, int outWidth, int outHeight, int rot90) {
		int turns = ((rot90 % 4) + 4) % 4;
		if (holeLeft < 0 || holeTop < 0 || holeWidth <= 0 || holeHeight <= 0 || holeLeft + holeWidth > width || holeTop + holeHeight > height
				|| yuv.length < width * height * 3 / 2 || out.length < outWidth * outHeight * 3) {
			return -1;
		}
		// size of the turned hole
		int turnedWidth = turns % 2 == 0 ? holeWidth : holeHeight;
		int turnedHeight = turns % 2 == 0 ? holeHeight : holeWidth;
		int o = 0;
		for (int oy = 0; oy < outHeight; oy++) {
			int v = (int) ((oy + 0.5f) * turnedHeight / outHeight);
			for (int ox = 0; ox < outWidth; ox++) {
				int u = (int) ((ox + 0.5f) * turnedWidth / outWidth);
				int x;
				int y;
				switch (turns) {
				case 1:
					x = v;
					y = holeHeight - 1 - u;
					break;
				case 2:
					x = holeWidth - 1 - u;
					y = holeHeight - 1 - v;
					break;
				case 3:
					x = holeWidth - 1 - v;
					y = u;
					break;
				default:
					x = u;
					y = v;
				}
				o = putRgb(yuv, width, height, holeLeft + x, holeTop + y, out, o);
			}
		}
		return 0;
	}

	/** Converts the NV21 pixel (x, y) (rows width bytes apart) and stores it at out[o]; returns the next index. */
	public static int putRgb(byte[] yuv, int width, int height, int x, int y, byte[] out, int o) {
		int luma = (yuv[y * width + x] & 0xff) - 16;
		int chroma = width * height + (y >> 1) * width + (x & ~1);
		int cr = (yuv[chroma] & 0xff) - 128;
		int cb = (yuv[chroma + 1] & 0xff) - 128;
		float l = 1.164f * Math.max(luma, 0);
		out[o] = clamp(l + 1.596f * cr);
		out[o + 1] = clamp(l - 0.813f * cr - 0.391f * cb);
		out[o + 2] = clamp(l + 2.018f * cb);
		return o + 3;
	}

	private static byte clamp(float value) {
		return (byte) Math.max(0, Math.min(255, Math.round(value)));
	}
}
