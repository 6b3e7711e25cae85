package com.rennora.tool.core.util;

public class VersionCompare {

	/**
	 * Compares dotted versions part by part as numbers, e.g. "1.10" is bigger than "1.9". A missing
	 * part counts as 0; the non-digit tail of a part is ignored.
	 */
	public static boolean isBigger(String newVer, String curVer) {
		String[] a = newVer.split("\\.");
		String[] b = curVer.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int number(String part) {
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
	}
}
