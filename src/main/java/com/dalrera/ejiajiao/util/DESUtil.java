/*
 * Encrypts and decrypts text as UTF-8 with DES in ECB mode. Any cipher failure comes back as a
 * RuntimeException.
 */
package com.dalrera.ejiajiao.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES with the app's own key, for the password kept in the stored log-in.
 */
public class DESUtil {

	private static final byte[] KEY = { 'e', 'J', 'i', 'a', 'J', 'i', 'a', 'o' };

	public static byte[] encrypt(String text) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String decrypt(byte[] data) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, data), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] cipher(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DES"));
		// PKCS5 padding always adds 1 to 8 bytes, so the output is the next multiple of 8 above
		// the input length: 32 bytes become 40 and 5 bytes become 8.
		return cipher.doFinal(data);
	}
}
