/*
 * Appends the decimal digits of each count to one shared builder and logs the whole run; reset
 * starts a new run, and both methods lock the class.
 */
package evrario;

/**
 * Debug trace of the card-edge stability count: the edges found in each frame of the current
 * stable run.
 */
class StabilityLog {
	private static final StringBuilder run = new StringBuilder();

	static synchronized void record(int edges) {
		run.append(edges);
		Logger.debug("StabilityLog", "stable run: " + run);
	}

	static synchronized void reset() {
		run.setLength(0);
	}
}
