/*
 * Passes a scan reference on to its owning controller.
 */
package evrario;

/**
 * The card-scan backend session's answer to the card-scan controller: with the scan reference set, the controller is
 * ready and a waiting ScanResumeTask goes on.
 */
class NetswipeSessionCallback {
	final CardScanController owner;

	NetswipeSessionCallback(CardScanController owner) {
		this.owner = owner;
	}

	void onScanReference(String scanReference) {
		// The reference is stored before the condition opens, so a task released by open finds it
		// already set.
		owner.scanReference = scanReference;
		owner.readyCondition.open();
	}
}
