package com.garretra.kshare.utils;

public class StringUtils {
	/**
	 * A nickname may hold Chinese characters, letters, digits, '_' and '-', and counts 2 to 20
	 * units, a Chinese character counting 2.
	 */
	public static boolean checkNickname(String nickname) {
		if (nickname == null || !nickname.matches("[\\u4e00-\\u9fa5A-Za-z0-9_\\-]+")) {
			return false;
		}
		int units = nickname.length() + nickname.replaceAll("[^\\u4e00-\\u9fa5]", "").length();
		return units >= 2 && units <= 20;
	}
}
