package com.quanodex.lockscreen;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LockPatternUtils {

	/**
	 * The SHA-1 of the pattern's cells, each one byte holding row * 3 + column, as lower-case hex.
	 * This is the form stored under "pass".
	 */
	public static String patternToSha1(List<LockPatternView.Cell> pattern) {
		byte[] cells = new byte[pattern.size()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = (byte) (pattern.get(i).row * 3 + pattern.get(i).column);
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(cells)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
