package com.garretra.kshare.utils;

import android.app.Activity;

public class ToastUtils {
	public static void show(Activity activity, String message) {
		Toaster.showShort(activity, message);
	}

	public static void show(Activity activity, int resId) {
		Toaster.showShort(activity, resId);
	}
}
