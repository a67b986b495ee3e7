/*
 * A card-scan screen gets the scan reference when scanning starts, then the accepted card, refusal
 * statuses and camera errors.
 */
package evrario;

import com.ixrerex.netswipe.sdk.enums.CreditCardType;

/**
 * The card-scan screen, as CardScanController reports to it. resume comes on a worker thread,
 * the others on the UI thread.
 */
public interface CardScanner {

	/** The backend session is ready and scanning starts; the scan reference is the session's. */
	void resume(String scanReference);

	/** The card was read and accepted; expiry month and year are 0 and the name null when not required. */
	void onCardScanned(String number, CreditCardType type, int expiryMonth, int expiryYear, String holderName);

	/** A field was read and refused, or the OCR could not load. */
	void onScanStatus(OcrErrorType status);

	/**
	 * Receives the Throwable the camera controller passed to onError, unchanged.
	 */
	void onCameraError(Throwable error);
}
