package cn.symetix.aichang.http.netconfig;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's choice of when room video plays: 0 only when not on mobile data (the default),
 * 1 always, 2 never.
 */
public class NetUseConfigSetting {
	public static int getPlayVedioType(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("play_vedio_type", 0);
	}

	public static void setPlayVedioType(Context context, int type) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("play_vedio_type", type).commit();
	}
}
