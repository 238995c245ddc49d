/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as hex text.
 */
package com.ixbevan.channel;

import java.security.MessageDigest;

public class HashUtil {

	/**
	 * 32位小写MD5，出错返回null
	 */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask makes each byte 0 to 255, so a byte of -1 prints as "ff", and %02x pads
				// 10 to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
