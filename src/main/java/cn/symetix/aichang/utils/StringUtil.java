package cn.symetix.aichang.utils;

import org.json.JSONObject;

public class StringUtil {
	/** Number of Chinese (CJK unified) characters in s. */
	public static int getChineseCount(String s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '\u4e00' && c <= '\u9fa5') {
				count++;
			}
		}
		return count;
	}

	/** Like optString, but a missing key or a JSON null gives defValue instead of "null". */
	public static String optStringFromJson(JSONObject json, String key, String defValue) {
		if (json == null || json.isNull(key)) {
			return defValue;
		}
		return json.optString(key, defValue);
	}
}
