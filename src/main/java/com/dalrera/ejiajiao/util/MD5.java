/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns a 16-hex-digit slice of it, which
 * is the form login and the tests send as a password.
 */
package com.dalrera.ejiajiao.util;

import java.security.MessageDigest;

public class MD5 {

	public enum EncryptLength {
		/** The middle 16 of the 32 hex digits. */
		EL_16
	}

	/**
	 * The MD5 of text in lower-case hex, cut to the given length. Passwords go to the backend so.
	 */
	public static String calcMD5(String text, EncryptLength length) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// %02x prints each byte unsigned with a leading zero, so a byte of -1 prints as ff
				// and 16 bytes give exactly 32 digits.
				hex.append(String.format("%02x", b));
			}
			// Indexes 8 up to 24 keep digits 9 through 24, sixteen in all.
			return hex.substring(8, 24);
		} catch (Exception e) {
			// Null text or a missing MD5 provider ends here and is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
