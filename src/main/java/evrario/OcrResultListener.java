package evrario;

public interface OcrResultListener {

	/**
	 * Called with a detected text.
	 * 
	 * @param text
	 *            the detected text
	 */
	void onText(String text);

	/**
	 * Called with the current state of the detection process.
	 * 
	 * @param state
	 *            the current state
	 */
	void onStatus(String state);

	/**
	 * Called with a warning raised during the detection.
	 * 
	 * @param warning
	 *            the warning
	 */
	void onWarning(String warning);

	/**
	 * Called when the detection failed.
	 * 
	 * @param error
	 *            the error type
	 */
	void onError(OcrErrorType error);
}
