package com.garretra.kshare.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.garretra.kshare.Session;
import com.garretra.kshare.cache.FSCache;

import java.io.File;

/** The client's folders under the external storage root (Session.getRoot(), i.e. .../kshare). */
public class CommonUtil {
	/** Below this much free space the card counts as full. */
	private static final long MIN_FREE_BYTES = FSCache.CACHE_SIZE * FSCache.MB;

	public static String getKshareRootPath() {
		return Session.getRoot();
	}

	/** Downloaded songs and the song queues; ends with a separator. */
	public static String getSongsDir() {
		return getKshareRootPath() + "/songs/";
	}

	/** Recorded songs; ends with a separator. */
	public static String getRecordSongDir() {
		return getKshareRootPath() + "/record/";
	}

	/** Downloaded lyric files. */
	public static String getSongLyricPath() {
		return getKshareRootPath() + "/lyric/";
	}

	/** Files that come with room messages, such as gift sounds. */
	public static String getMessageDir() {
		return getKshareRootPath() + "/message/";
	}

	/** Disk cache of the image loader. */
	public static String getImageCacheDir() {
		return getKshareRootPath() + "/image/";
	}

	/** Where the user's own mp3 accompaniments are looked for. */
	public static String getLocalSongDir() {
		return getKshareRootPath() + "/localsong/";
	}

	public static void initKsharePath() {
		String[] dirs = { getSongsDir(), getRecordSongDir(), getSongLyricPath(), getMessageDir(),
				getImageCacheDir(), getLocalSongDir() };
		for (String dir : dirs) {
			new File(dir).mkdirs();
		}
	}

	/** FSCache.SD_CARD_NOT_AVAILABLE, SD_CARD_AVAILABLE or SD_CARD_SPACE_NOT_ENOUGH. */
	public static int getSDCardStatus() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return FSCache.SD_CARD_NOT_AVAILABLE;
		}
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		if (fs.getAvailableBytes() < MIN_FREE_BYTES) {
			return FSCache.SD_CARD_SPACE_NOT_ENOUGH;
		}
		return FSCache.SD_CARD_AVAILABLE;
	}

	/** Ends this process. */
	public static void killProcess(Context context) {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static int dipToPixel(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** True for null, "" and "null". */
	public static boolean stringIsNull(String s) {
		return TextUtils.isEmpty(s) || "null".equals(s);
	}
}
