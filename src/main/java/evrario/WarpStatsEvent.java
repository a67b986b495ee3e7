/*
 * Records, for one scan reference and frame index, the warped area next to the frame area.
 * toString joins the values into one log line.
 */
package evrario;

class WarpStatsEvent extends TelemetryEvent {
	final double area;
	final float frameArea;
	final int frameIndex;

	WarpStatsEvent(String scanReference, double area, float frameArea, int frameIndex) {
		super(scanReference);
		this.area = area;
		this.frameArea = frameArea;
		this.frameIndex = frameIndex;
	}

	@Override
	public String toString() {
		return "warp area " + area + " of " + frameArea + " frame " + frameIndex;
	}
}
