/*
 * Checked exception that carries only a message; readLines throws it.
 */
package evrario;

/**
 * The OCR engine could not read a document's lines.
 */
public class ReadLinesException extends Exception {

	public ReadLinesException(String message) {
		super(message);
	}
}
