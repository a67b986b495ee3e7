/*
 * The fragment's modes and start time are passed on; setProgress comes first, so progress shows
 * while the data is sent.
 */
package evrario;

/**
 * The scan's data is complete: shows progress and sends it; DataFinishedReceiver finishes the fragment.
 */
class DataProcessedRunnable implements Runnable {
	final ScanFragment fragment;

	DataProcessedRunnable(ScanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.setProgress(true);
		fragment.callback.getModel().requestManager.sendData(fragment.modes, fragment.startTime);
	}
}
