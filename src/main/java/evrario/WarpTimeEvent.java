/*
 * Records the milliseconds a warp took for one scan reference.
 */
package evrario;

class WarpTimeEvent extends TelemetryEvent {
	final long millis;

	WarpTimeEvent(String scanReference, long millis) {
		super(scanReference);
		this.millis = millis;
	}

	@Override
	public String toString() {
		return "warp took " + millis + " ms";
	}
}
