/*
 * Collects measurement events and scan references in static lists, guarded by the class lock,
 * until flush drains them. flush logs every reference and event, saves the frame and preview of
 * each template match as JPEGs at quality 80 named after the reference and frame index, and
 * appends the text lines. It then empties both lists and forgets the directory, so debug output
 * must be requested again before each flush.
 */
package evrario;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Queue of template-matcher measurements. flush() logs them and, when debug data was asked for,
 * appends them to telemetry.txt in the debug directory with the match frames beside it.
 */
class Telemetry {
	private static final List<TelemetryEvent> events = new ArrayList<TelemetryEvent>();
	private static final List<String> references = new ArrayList<String>();
	private static File debugDirectory;

	static synchronized void add(TelemetryEvent event) {
		events.add(event);
	}

	static synchronized void addDebugData(File directory, String scanReference) {
		// The last directory given wins; addReference queues a reference without turning on debug
		// output.
		debugDirectory = directory;
		references.add(scanReference);
	}

	static synchronized void addReference(String scanReference) {
		references.add(scanReference);
	}

	static synchronized void flush() {
		for (String reference : references) {
			Logger.debug("Telemetry", "template match for scan " + reference);
		}
		StringBuilder text = new StringBuilder();
		for (TelemetryEvent event : events) {
			Logger.debug("Telemetry", event.scanReference + ": " + event);
			text.append(event.scanReference).append(": ").append(event).append("\r\n");
			if (debugDirectory != null && event instanceof TemplateMatchEvent) {
				TemplateMatchEvent match = (TemplateMatchEvent) event;
				String name = match.scanReference + "_" + match.match.getFrameIndex();
				try {
					ImageProcessor.saveBitmap(match.frame, new File(debugDirectory, name + "_frame.jpg"), Bitmap.CompressFormat.JPEG, 80);
					ImageProcessor.saveBitmap(match.preview, new File(debugDirectory, name + "_preview.jpg"), Bitmap.CompressFormat.JPEG, 80);
				} catch (IOException e) {
					Logger.logError("Telemetry", e);
				}
			}
		}
		// No file is written when there were no events, even if references were queued.
		if (debugDirectory != null && text.length() > 0) {
			DebugLog.writeText(text.toString(), debugDirectory, "telemetry.txt", true);
		}
		events.clear();
		references.clear();
		debugDirectory = null;
	}
}
