package com.garretra.kshare.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	/** Set by isNetworkState: true when the last check found no connected network. */
	public static boolean NO_NETWORK = false;

	/** The active network, or null when there is none. */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** Checks for a connected network and records the answer in NO_NETWORK. */
	public static boolean isNetworkState(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		NO_NETWORK = info == null || !info.isConnected();
		return !NO_NETWORK;
	}

	/** True when the active network is a mobile (not Wi-Fi) one. */
	public static boolean is3GNetwork(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
