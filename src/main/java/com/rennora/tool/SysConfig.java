package com.rennora.tool;

import android.content.Context;
import android.util.DisplayMetrics;

import com.rennora.tool.core.def.YunpanPlayerConstants;
import com.rennora.tool.core.util.AndroidUtil;

import java.io.File;

/**
 * Global configuration of the player. The paths and ISDEBUG are fixed; the rest is filled by init.
 */
public class SysConfig {
	public static boolean ISDEBUG = false;

	public static float DENSITY = 1.0f;
	public static int BASE_SCREEN_WIDTH;
	public static int BASE_SCREEN_HEIGHT;

	public static String VERSION_NAME;
	public static int VERSION_CODE;
	public static String DEV_ID;
	public static String DEVICE_ID = "";

	public static final File DIR_LOG_PATH = new File(YunpanPlayerConstants.SDCARD_PATH + "yunpan");
	public static final File CRASH_FILE_PATH = new File(DIR_LOG_PATH, "player_crash.txt");
	public static final File APP_LOG_PATH = new File(DIR_LOG_PATH, "player_log.txt");

	public static String UPDATE_URL_WITH_VERSION_INFO;

	/**
	 * The player's update server, http://update.player.example; when the setting "kshare.api" (a server
	 * URL such as http://127.0.0.1:8080) is set, that server, with the host name as first path part.
	 */
	public static String serverUrl() {
		String api = System.getProperty("kshare.api");
		return api == null || api.length() == 0 ? "http://update.player.example" : api + "/update.player.example";
	}

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		DENSITY = dm.density;
		BASE_SCREEN_WIDTH = dm.widthPixels;
		BASE_SCREEN_HEIGHT = dm.heightPixels;
		AndroidUtil.getVersionName(context);
		AndroidUtil.getVersionCode(context);
		try {
			DEVICE_ID = AndroidUtil.getDeviceId(context);
		} catch (SecurityException e) {
			// No phone-state permission: the id stays empty.
		}
		UPDATE_URL_WITH_VERSION_INFO = serverUrl() + "/update.php?vercode=" + VERSION_CODE
				+ "&vername=" + VERSION_NAME + "&devid=" + DEVICE_ID;
	}
}
