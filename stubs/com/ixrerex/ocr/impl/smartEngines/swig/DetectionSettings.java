/*
 * Stand-in for the native card-edge detector's settings (outside code, not in the checkout): where
 * in the detection crop the card's edges are looked for. Each margin is the expected distance of
 * that edge from the crop's border, in crop pixels; the deviations are how far off an edge may
 * be, as a share of the crop's width (horizontal) or height (vertical).
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public class DetectionSettings {
	int roiLeftMargin;
	int roiRightMargin;
	int roiTopMargin;
	int roiBottomMargin;
	double roiVerticalDeviation;
	double roiHorizontalDeviation;

	public void setRoiLeftMargin(int margin) {
		roiLeftMargin = margin;
	}

	public void setRoiRightMargin(int margin) {
		roiRightMargin = margin;
	}

	public void setRoiTopMargin(int margin) {
		roiTopMargin = margin;
	}

	public void setRoiBottomMargin(int margin) {
		roiBottomMargin = margin;
	}

	public void setRoiVerticalDeviation(double deviation) {
		roiVerticalDeviation = deviation;
	}

	public void setRoiHorizontalDeviation(double deviation) {
		roiHorizontalDeviation = deviation;
	}
}
