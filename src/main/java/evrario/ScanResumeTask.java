/*
 * Waits until the session's ready condition opens, then resumes the scanner under the session lock
 * and clears the paused flag.
 */
package evrario;

class ScanResumeTask implements Runnable {

	final NetswipeSessionCallback holder;

	ScanResumeTask(NetswipeSessionCallback holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.owner.readyCondition.block();
		synchronized (holder.owner.lock) {
			holder.owner.scanner.resume(holder.owner.scanReference);
			holder.owner.paused = false;
		}
	}
}
