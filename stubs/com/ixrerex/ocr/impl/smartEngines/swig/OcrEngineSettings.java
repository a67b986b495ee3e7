/*
 * Stand-in for the native card-OCR engine's per-session settings (outside code, not in the
 * checkout).
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class OcrEngineSettings {

	/** Least brightness difference between card and ink. */
	int intensityThreshold = 70;
	/** Least ImageCheck focus confidence of a frame that is read. */
	int focusThreshold = 20;

	public void setIntensityThreshold(int intensityThreshold) {
		this.intensityThreshold = intensityThreshold;
	}

	public void setFocusThreshold(int focusThreshold) {
		this.focusThreshold = focusThreshold;
	}
}
