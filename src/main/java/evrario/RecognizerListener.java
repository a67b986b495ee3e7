package evrario;

/**
 * Receives the native recognizer's results through RecognizerCallback.
 */
public interface RecognizerListener {
	void onRecognizerResult(String result);
}
