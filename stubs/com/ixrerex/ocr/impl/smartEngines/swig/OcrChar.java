/*
 * Stand-in for the native card-OCR engine's character variant (outside code, not in the checkout).
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class OcrChar {
	private final char character;

	OcrChar(char character) {
		this.character = character;
	}

	public char getCharacter() {
		return character;
	}
}
