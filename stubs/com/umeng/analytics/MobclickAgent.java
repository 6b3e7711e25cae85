// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry here serves.
// Records nothing: page and event statistics went to Umeng's servers and the app never reads them back.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
