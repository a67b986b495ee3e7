/*
 * Stand-in for the native card-OCR engine's read field (outside code, not in the checkout): the
 * characters in reading order.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

import java.util.ArrayList;

public class OcrCharStringVector {
	final ArrayList<OcrCharVariants> chars = new ArrayList<OcrCharVariants>();

	public long size() {
		return chars.size();
	}

	public OcrCharVariants get(int i) {
		return chars.get(i);
	}
}
