package cn.symetix.aichang.utils;

import android.text.Editable;

public class TextUtil {
	/** Characters allowed in a password. */
	public static final String editAbleString = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";

	/**
	 * Drops every character of s that editAbleString does not hold, in one replace, and tells
	 * whether any was dropped.
	 */
	public static boolean keepEditable(Editable s) {
		StringBuilder kept = new StringBuilder();
		for (int pos = 0; pos < s.length(); pos++) {
			char c = s.charAt(pos);
			if (editAbleString.indexOf(c) != -1) {
				kept.append(c);
			}
		}
		if (kept.length() == s.length()) {
			return false;
		}
		s.replace(0, s.length(), kept);
		return true;
	}
}
