/*
 * Hashes text with MD5 and returns the digest as lowercase hex, converting each byte to two hex
 * digits through a lookup table.
 */
package com.valvanor.tiananyungu.pay;

import java.security.MessageDigest;

public class MD5Util {

	private static final String hexDigits[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static String md5(String origin, String charsetname) {
		String resultString = null;
		try {
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null or empty charset falls back to the platform default encoding.
			if (charsetname == null || "".equals(charsetname)) {
				resultString = bytesToHex(md.digest(resultString.getBytes()));
			} else {
				resultString = bytesToHex(md.digest(resultString.getBytes(charsetname)));
			}
		} catch (Exception exception) {
		}
		return resultString;
	}

	/**
	 * 转换字节数组为16进制字串
	 * 
	 * @param bytes
	 * @return 16进制字串
	 */
	private static String bytesToHex(byte[] bytes) {
		// Each byte adds two characters, so a 16-byte MD5 digest gives 32 hex characters.
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			buff.append(byteToHex(bytes[i]));
		}
		return buff.toString();
	}

	private static String byteToHex(byte byt) {
		int n = byt;
		// Maps a signed byte into 0 to 255; for example -1 becomes 255, giving d1 15 and d2 15, so
		// "ff".
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

}
