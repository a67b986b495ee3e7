/*
 * Stand-in for the native card-OCR engine's result callback (a swig director; outside code, not in
 * the checkout). The session calls accept once per recognised field.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public abstract class ResultAcceptorInterface {

	/**
	 * @param width  width of the image the character quadrangles refer to
	 * @param height its height
	 * @param valid  true when every character was read with confidence
	 */
	public abstract void accept(ResultAcceptorInterfaceSettings.FieldName name, OcrCharStringVector chars, int width, int height,
			ResultAcceptorInterfaceSettings settings, boolean valid);
}
