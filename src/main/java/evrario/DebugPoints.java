/*
 * Formats OCR geometry as "(x, y)" text for the debug log. A quadrangle is written clockwise from
 * top-left as "FIELD: TL TR BR BL", and all output is gated by DebugLog.isEnabled.
 */
package evrario;

import android.util.Log;

import com.ixrerex.ocr.impl.smartEngines.swig.OcrPoint;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrQuadrangle;
import com.ixrerex.ocr.impl.smartEngines.swig.ResultAcceptorInterfaceSettings.FieldName;

import org.json.JSONObject;

/**
 * Debug output of the OCR's character quadrangles and masking points.
 */
public final class DebugPoints {
	private static final String TAG = "DebugPoints";

	public static void addQuadrangle(FieldName field, OcrQuadrangle quadrangle) {
		log(field + ": " + formatPoint(quadrangle.getTopLeft()) + " " + formatPoint(quadrangle.getTopRight()) + " "
				+ formatPoint(quadrangle.getBottomRight()) + " " + formatPoint(quadrangle.getBottomLeft()));
	}

	public static void appendEntry(StringBuilder builder, String label, String value) {
		// Uses the same CRLF line format as DebugLog.appendValue, for string values.
		builder.append(label).append(value).append("\r\n");
	}

	public static String formatPoint(OcrPoint point) {
		return "(" + point.getX() + ", " + point.getY() + ")";
	}

	public static String formatJsonPoint(JSONObject point) {
		// optDouble returns NaN for a missing or non-numeric key, so a bad point prints "(NaN,
		// NaN)" and does not throw.
		return "(" + point.optDouble("x") + ", " + point.optDouble("y") + ")";
	}

	public static void log(String message) {
		if (DebugLog.isEnabled()) {
			Log.d(TAG, message);
		}
	}
}
