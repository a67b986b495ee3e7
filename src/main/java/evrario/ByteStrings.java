/*
 * Builds a String from the bytes using the platform's default charset.
 */
package evrario;

/**
 * Hidden strings. Decodes nothing: the bytes are returned as text, and the key is not used.
 */
public final class ByteStrings {
	public static String decode(byte[] bytes, long key) {
		return new String(bytes);
	}
}
