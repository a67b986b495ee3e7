/*
 * Stand-in for the native card-edge detector's settings loader (outside code, not in the
 * checkout). It only requires the settings file the SDK unpacked to exist.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

import java.io.File;

public class DetectionInternalSettingsFactory {

	public static DetectionInternalSettings createFromFileSystem(String path) throws OcrException {
		if (path == null || !new File(path).exists()) {
			throw new OcrException("Card detection settings not found: " + path);
		}
		return new DetectionInternalSettings();
	}
}
