/*
 * Turns a plain text and the session key text into the Base64 string the server decrypts, in one
 * stateless static call; nothing is cached, so each call hashes the key again.
 */
package com.rendara.mw.infrastructure;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the card fields with the sessionKey the server issues in getTopupProducts. The server
 * decrypts with the same steps:
 * key = the first 16 bytes of SHA-256(UTF-8 bytes of the key text), i.e. AES-128;
 * cipher = AES/ECB/PKCS5Padding over the UTF-8 bytes of the plain text;
 * result = Base64 of the cipher bytes, standard alphabet with padding, no line breaks.
 */
public class AESUtils {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String encodeStringByAES(String plain, String key) {
		try {
			// The SHA-256 digest is 32 bytes; copying 16 keeps its first half, and any other
			// length would change the key size the server expects.
			byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8)), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			// NO_WRAP keeps the result on one line; the default flag would break it every 76
			// characters.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// SHA-256 and AES/ECB/PKCS5Padding are present on every platform.
			throw new IllegalStateException(e);
		}
	}
}
