package evrario;

/**
 * Listener of the native recognizer, registered through RecognizerWrapper.addRecognizerListener.
 */
public interface RecognizerListener {
}
