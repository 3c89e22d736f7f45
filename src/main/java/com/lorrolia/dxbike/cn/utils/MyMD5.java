/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16 digest bytes as 32 lowercase hex
 * characters.
 */
package com.lorrolia.dxbike.cn.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyMD5 {

	/**
	 * MD5加密
	 * @param str 明文
	 * @return 32位小写十六进制
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff maps the signed byte to 0..255, and a single digit gets a
				// leading zero: byte -1 gives ff, byte 10 gives 0a.
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append("0");
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
