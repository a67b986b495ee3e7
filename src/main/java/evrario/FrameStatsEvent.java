/*
 * Telemetry event that carries one frame's angle and index for a scan; toString renders both.
 */
package evrario;

class FrameStatsEvent extends TelemetryEvent {
	final double angle;
	final int frameIndex;

	FrameStatsEvent(String scanReference, double angle, int frameIndex) {
		super(scanReference);
		this.angle = angle;
		this.frameIndex = frameIndex;
	}

	@Override
	public String toString() {
		return "frame " + frameIndex + " angle " + angle;
	}
}
