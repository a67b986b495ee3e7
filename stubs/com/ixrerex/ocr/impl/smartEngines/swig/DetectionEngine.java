/*
 * Stand-in for the native card-edge detector (outside code, not in the checkout). In an RGB24
 * detection crop it looks for each card edge as a straight brightness step within the settings'
 * band: a step of 40 or more levels across at least 70% of the edge's expected length.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class DetectionEngine {

	private static final int STEP = 40;
	private static final float SHARE = 0.7f;
	/** Mean level change per pixel between frames above which the picture counts as moving. */
	private static final int MOTION = 20;

	private final DetectionSettings settings;
	private int[] lastGray;

	public DetectionEngine(DetectionSettings settings, DetectionInternalSettings internalSettings) {
		this.settings = settings;
	}

	public DetectionEngineResult process(byte[] rgb, int width, int height) throws OcrException {
		if (rgb == null || rgb.length < width * height * 3) {
			throw new OcrException("Invalid image");
		}
		int[] gray = new int[width * height];
		for (int i = 0; i < gray.length; i++) {
			gray[i] = ((rgb[3 * i] & 0xff) * 77 + (rgb[3 * i + 1] & 0xff) * 150 + (rgb[3 * i + 2] & 0xff) * 29) >> 8;
		}
		DetectionEngineResult result = new DetectionEngineResult();
		int dx = (int) (settings.roiHorizontalDeviation * width) + 1;
		int dy = (int) (settings.roiVerticalDeviation * height) + 1;
		int top = settings.roiTopMargin;
		int bottom = height - 1 - settings.roiBottomMargin;
		int left = settings.roiLeftMargin;
		int right = width - 1 - settings.roiRightMargin;
		result.left = findEdge(gray, width, height, left, dx, top, bottom, true);
		result.right = findEdge(gray, width, height, right, dx, top, bottom, true);
		result.top = findEdge(gray, width, height, top, dy, left, right, false);
		result.bottom = findEdge(gray, width, height, bottom, dy, left, right, false);
		if (lastGray != null && lastGray.length == gray.length) {
			long change = 0;
			for (int i = 0; i < gray.length; i += 7) {
				change += Math.abs(gray[i] - lastGray[i]);
			}
			result.moving = change / (gray.length / 7) > MOTION;
		}
		lastGray = gray;
		return result;
	}

	/**
	 * Looks for a vertical (or horizontal) edge at position +- deviation, running from start to
	 * end along the other axis; its middle 80% is checked.
	 */
	private static boolean findEdge(int[] gray, int width, int height, int position, int deviation, int start, int end, boolean vertical) {
		int limit = vertical ? width : height;
		int inset = (end - start) / 10;
		int length = end - start - 2 * inset;
		if (length <= 0) {
			return false;
		}
		for (int p = Math.max(2, position - deviation); p <= Math.min(limit - 3, position + deviation); p++) {
			int hits = 0;
			for (int q = start + inset; q < end - inset; q++) {
				int before = vertical ? gray[q * width + p - 2] : gray[(p - 2) * width + q];
				int after = vertical ? gray[q * width + p + 2] : gray[(p + 2) * width + q];
				if (Math.abs(after - before) >= STEP) {
					hits++;
				}
			}
			if (hits >= SHARE * length) {
				return true;
			}
		}
		return false;
	}
}
