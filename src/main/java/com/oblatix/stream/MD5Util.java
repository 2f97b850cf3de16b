/*
 * Hashes a string with MD5 and returns the digest as lower-case hex; a missing algorithm or
 * charset is rethrown unchecked.
 */
package com.oblatix.stream;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	/** Lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String getMD5String(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0..255 and %02x pads to two digits, so each byte adds exactly two
				// characters, e.g. 10 becomes "0a".
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
