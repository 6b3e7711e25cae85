package cn.symetix.aichang.alipay;

import android.text.TextUtils;

/**
 * A PayTask result string, "resultStatus={9000};memo={..};result={..}". resultStatus is null when
 * the string has none.
 */
public class Result {
	public String resultStatus;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}
}
