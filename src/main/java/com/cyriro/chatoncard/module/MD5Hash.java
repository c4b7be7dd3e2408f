/*
 * Turns a string into its MD5 digest as 32 lowercase hex characters.
 */
package com.cyriro.chatoncard.module;

import java.security.MessageDigest;

public class MD5Hash {

	/**
	 * @description 문자열의 MD5 값을 16진수 문자열로 돌려주는 함수
	 */
	public static String getMD5Hash(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops a negative byte sign-extending, so -1 prints as ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, including a null input, gives null.
			return null;
		}
	}
}
