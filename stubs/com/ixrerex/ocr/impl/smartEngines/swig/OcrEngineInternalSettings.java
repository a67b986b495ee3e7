/*
 * Stand-in for the native card-OCR engine's internal settings (outside code, not in the
 * checkout). The stand-in engine needs no tuning data; it only requires the settings file the
 * SDK unpacked to exist.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

import java.io.File;

public class OcrEngineInternalSettings {

	private OcrEngineInternalSettings() {
	}

	public static OcrEngineInternalSettings createFromFilesystem(String path) throws OcrException {
		if (path == null || !new File(path).exists()) {
			throw new OcrException("OCR engine settings not found: " + path);
		}
		return new OcrEngineInternalSettings();
	}
}
