/*
 * Stand-in for the native template matcher (outside code, not in the checkout). Its template of a
 * document type is the document's outline: ID-1 (85.6 x 54 mm) for cards, ID-3 (125 x 88 mm) for
 * passports. In each frame it looks for the document as a light, filled quadrangle on a darker
 * background (luminance 128 and up against below), lying wholly inside the frame, covering a tenth
 * or more of it, with its sides in the template's ratio within 15%.
 */
package com.ixrerex.clientlib.impl.templatematcher;

public class TemplateMatcher {

	private static final int SAMPLE = 2;

	private final String country;
	private final String documentType;
	private final int templateWidth;
	private final int templateHeight;
	private final TemplateMatcherListener listener;
	private int frameIndex;
	private int matchesCount;
	private float[] lastCorners;

	public TemplateMatcher(String country, String documentType, TemplateMatcherListener listener) {
		this.country = country;
		this.documentType = documentType;
		this.listener = listener;
		boolean passport = "PASSPORT".equals(documentType);
		templateWidth = passport ? 1250 : 856;
		templateHeight = passport ? 880 : 540;
	}

	public void pushFrame(LibImage image) {
		frameIndex++;
		float[] corners = find(image);
		if (corners == null) {
			matchesCount = 0;
			lastCorners = null;
			listener.onFrameMatched(null);
			return;
		}
		float width = (distance(corners, 0, 1) + distance(corners, 3, 2)) / 2;
		float height = (distance(corners, 0, 3) + distance(corners, 1, 2)) / 2;
		double ratio = (double) templateWidth / templateHeight;
		double error = Math.abs(width / height - ratio) / ratio;
		if (error > 0.15) {
			matchesCount = 0;
			lastCorners = null;
			listener.onFrameMatched(null);
			return;
		}
		boolean still = lastCorners != null;
		for (int i = 0; still && i < 8; i++) {
			still = Math.abs(corners[i] - lastCorners[i]) < 0.03f * image.width;
		}
		matchesCount = still ? matchesCount + 1 : 1;
		lastCorners = corners;
		listener.onFrameMatched(new TemplateInfo(new Polygon(corners), country, documentType, frameIndex, matchesCount, templateWidth,
				templateHeight, error));
	}

	/**
	 * The light region's extreme corners, turned to the upright document: top left, top right,
	 * bottom right, bottom left as x, y pairs; null without a filled quadrangle inside the frame.
	 */
	private float[] find(LibImage image) {
		int[] extreme = new int[8];
		int[] best = { Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE };
		int count = 0;
		for (int y = 0; y < image.height; y += SAMPLE) {
			for (int x = 0; x < image.width; x += SAMPLE) {
				if ((image.data[y * image.stride + x] & 0xff) < 128) {
					continue;
				}
				count++;
				// top left minimises x + y, top right maximises x - y, bottom right maximises
				// x + y, bottom left minimises x - y
				int[] keys = { x + y, x - y, x + y, x - y };
				for (int k = 0; k < 4; k++) {
					if (k == 0 || k == 3 ? keys[k] < best[k] : keys[k] > best[k]) {
						best[k] = keys[k];
						extreme[2 * k] = x;
						extreme[2 * k + 1] = y;
					}
				}
			}
		}
		if (count == 0) {
			return null;
		}
		float[] corners = new float[8];
		for (int i = 0; i < 8; i++) {
			corners[i] = extreme[i];
			int limit = i % 2 == 0 ? image.width : image.height;
			if (extreme[i] < SAMPLE || extreme[i] >= limit - 2 * SAMPLE) {
				return null;
			}
		}
		float area = 0;
		for (int k = 0; k < 4; k++) {
			int next = (k + 1) % 4;
			area += corners[2 * k] * corners[2 * next + 1] - corners[2 * next] * corners[2 * k + 1];
		}
		area = Math.abs(area) / 2;
		float lit = count * SAMPLE * SAMPLE;
		if (area < image.width * image.height / 10f || Math.abs(lit - area) > 0.2f * area) {
			return null;
		}
		// the frame turned by orientation shows the document upright: rename the corners
		int turns = ((image.orientation / 90) % 4 + 4) % 4;
		float[] upright = new float[8];
		for (int k = 0; k < 4; k++) {
			int from = (k + 4 - turns) % 4;
			upright[2 * k] = corners[2 * from];
			upright[2 * k + 1] = corners[2 * from + 1];
		}
		return upright;
	}

	private static float distance(float[] corners, int a, int b) {
		return (float) Math.hypot(corners[2 * a] - corners[2 * b], corners[2 * a + 1] - corners[2 * b + 1]);
	}
}
