/*
 * One template match with its time, the matched frame and preview bitmaps, and the match data;
 * flush saves both bitmaps and logs toString.
 */
package evrario;

import android.graphics.Bitmap;

import com.ixrerex.netverify.sdk.extraction.templatematcher.TemplateInfoWrapper;

class TemplateMatchEvent extends TelemetryEvent {
	final long time;
	final Bitmap frame;
	final Bitmap preview;
	final TemplateInfoWrapper match;

	TemplateMatchEvent(String scanReference, long time, Bitmap frame, Bitmap preview, TemplateInfoWrapper match) {
		super(scanReference);
		this.time = time;
		this.frame = frame;
		this.preview = preview;
		this.match = match;
	}

	@Override
	public String toString() {
		// The frame index in this line is the same one flush puts into the image file names, which
		// links the text line to its pictures.
		return "match " + match.getCountry() + " " + match.getDocumentType() + " frame " + match.getFrameIndex() + " matches "
				+ match.getMatchesCount() + " error " + match.getTransformError() + " time " + time;
	}
}
