/*
 * Stand-in for the native card-OCR engine (outside code, not in the checkout).
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class OcrEngine {

	public OcrEngine(OcrEngineInternalSettings settings) {
	}

	public OcrEngineSession createSession(ResultAcceptorInterface acceptor) {
		return new OcrEngineSession(acceptor);
	}
}
