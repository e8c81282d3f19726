/*
 * Returns the MD5 digest of a string as lowercase hex, using the platform default charset for the
 * bytes. If MD5 is unavailable, the input comes back unchanged.
 */
package com.ixtevia.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
	public static String MD5Encrypt(String str) {

		MessageDigest md;
		String out = str;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte[] digest = md.digest();
			StringBuffer sb = new StringBuffer("");
		    for (int i = 0; i < digest.length; i++) {
		      int b = digest[i];
		      // Bytes are signed, so -1 becomes 255; values below 16 get a leading 0, so 10 gives
		      // "0a".
		      if (b < 0) b += 256;
		      if (b < 16) sb.append("0");
		      sb.append(Integer.toHexString(b));
		    }
		    out = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return out;
	}
}
