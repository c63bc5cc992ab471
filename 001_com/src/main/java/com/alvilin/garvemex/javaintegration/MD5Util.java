package com.alvilin.garvemex.javaintegration;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {

	/**
	 * The MD5 digest of the text as 32 hex digits, or null when it can't be made.
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Signum 1 reads the 16 digest bytes as unsigned, and %032x puts back the leading
			// zeros that a BigInteger drops.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return null;
		}
	}
}
