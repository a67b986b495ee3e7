/*
 * Stand-in for the native card-OCR engine's read character (outside code, not in the checkout):
 * its variants, best first, and its outline.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

import java.util.List;

public class OcrCharVariants {
	private final List<OcrChar> variants;
	private final OcrQuadrangle quadrangle;

	OcrCharVariants(List<OcrChar> variants, OcrQuadrangle quadrangle) {
		this.variants = variants;
		this.quadrangle = quadrangle;
	}

	public List<OcrChar> get() {
		return variants;
	}

	public OcrQuadrangle getQuadrangle() {
		return quadrangle;
	}
}
