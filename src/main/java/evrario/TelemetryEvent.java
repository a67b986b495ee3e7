/*
 * Abstract base that only stores the scan reference, which flush puts at the start of each logged
 * line.
 */
package evrario;

/**
 * One template-matcher measurement of a scan, queued in Telemetry.
 */
abstract class TelemetryEvent {
	final String scanReference;

	TelemetryEvent(String scanReference) {
		this.scanReference = scanReference;
	}
}
