/*
 * Stand-in for the native template-matcher library's match (outside code, not in the checkout).
 */
package com.ixrerex.clientlib.impl.templatematcher;

public class TemplateInfo {
	private final Polygon polygon;
	private final String country;
	private final String documentType;
	private final int frameIndex;
	private final int matchesCount;
	private final int templateWidth;
	private final int templateHeight;
	private final double transformError;

	TemplateInfo(Polygon polygon, String country, String documentType, int frameIndex, int matchesCount, int templateWidth, int templateHeight,
			double transformError) {
		this.polygon = polygon;
		this.country = country;
		this.documentType = documentType;
		this.frameIndex = frameIndex;
		this.matchesCount = matchesCount;
		this.templateWidth = templateWidth;
		this.templateHeight = templateHeight;
		this.transformError = transformError;
	}

	public Polygon getPolygon() {
		return polygon;
	}

	public String getCountry() {
		return country;
	}

	/** The stand-in's templates are national, so there is no state. */
	public String getState() {
		return "";
	}

	public String getDocumentType() {
		return documentType;
	}

	public String getRegion() {
		return "";
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	/** Frames in a row, this one included, in which the document was found at about this place. */
	public int getMatchesCount() {
		return matchesCount;
	}

	public int getTemplateWidth() {
		return templateWidth;
	}

	public int getTemplateHeight() {
		return templateHeight;
	}

	/** Relative difference between the found outline's side ratio and the template's. */
	public double getTransformError() {
		return transformError;
	}
}
