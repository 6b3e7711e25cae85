package com.rennora.tool.core.hack;

import android.os.Build;

public class CompatibilitySupport {
	/** True on Android 3.0 (Honeycomb) and later. */
	public static boolean isGreatOrEqual30() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
