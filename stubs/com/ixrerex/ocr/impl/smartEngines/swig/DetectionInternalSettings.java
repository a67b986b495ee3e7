/*
 * Stand-in for the native card-edge detector's internal settings (outside code, not in the
 * checkout); the stand-in detector needs no tuning data.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class DetectionInternalSettings {

	DetectionInternalSettings() {
	}
}
