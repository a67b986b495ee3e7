/*
 * Stand-in for the native card-OCR engine's error type (outside code, not in the checkout).
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class OcrException extends Exception {

	public OcrException(String message) {
		super(message);
	}
}
