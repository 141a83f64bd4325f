/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters, two per
 * digest byte with leading zeros kept.
 */
package com.torvirix.hzwifi.util;

import java.security.MessageDigest;

public class TorvirixHzddtMD5 {
	/**
	 * 小写十六进制的MD5，用作认证token
	 */
	public static String HzddtMD5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
