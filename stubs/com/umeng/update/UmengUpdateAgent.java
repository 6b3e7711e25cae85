// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which no registry here serves.
// There is no update server: every check answers "no update" (Umeng's status 1) to the listener at once.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		if (sListener != null) {
			sListener.onUpdateReturned(1, null);
		}
	}
}
