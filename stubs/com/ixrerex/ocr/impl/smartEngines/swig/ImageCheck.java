/*
 * Stand-in for the native image check of the card-OCR engine (outside code, not in the checkout):
 * a focus measure on the luminance plane.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class ImageCheck {

	/**
	 * Focus confidence 0..100 of the first height rows of width luminance bytes (row stride
	 * stride), visiting every step-th pixel: the root mean square of the neighbour differences,
	 * doubled. A sharp dark-on-light print scores high, a blurred or blank one low.
	 */
	public static int computeFocusConfidence(byte[] data, int width, int height, int stride, int step) throws OcrException {
		if (width < 2 || height < 2 || step < 1 || stride < width || data.length < stride * (height - 1) + width) {
			throw new OcrException("Invalid image for the focus check");
		}
		double sum = 0;
		long count = 0;
		for (int y = 0; y < height - 1; y += step) {
			for (int x = 0; x < width - 1; x += step) {
				int p = data[y * stride + x] & 0xff;
				int dx = (data[y * stride + x + 1] & 0xff) - p;
				int dy = (data[(y + 1) * stride + x] & 0xff) - p;
				sum += dx * dx + dy * dy;
				count++;
			}
		}
		return (int) Math.min(100, Math.round(2 * Math.sqrt(sum / count)));
	}
}
