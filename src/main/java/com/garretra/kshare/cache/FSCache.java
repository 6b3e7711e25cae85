/*
 * Stores byte arrays as files named by key under one cache directory and reads them back whole.
 * The constructor picks the directory from the SD card status. With no card it falls back to the
 * emergency path from setCacheDir or disables the cache. With a card that is low on space it
 * starts a background thread that deletes the oldest files once the cache or the free space
 * crosses the limit. When disabled, putCache and reset do nothing, and the get methods and
 * getCacheUrl return null. Keys may contain path separators, because putCache creates any missing
 * parent directories.
 */
package com.garretra.kshare.cache;

import android.os.Environment;
import android.os.StatFs;

import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class FSCache implements KCache.ICache {

	public static final String TAG = "FileCache";
	/**
	 * Limit in megabytes, used both for the directory's total size and for the minimum free space
	 * on the card.
	 */
	public static final long CACHE_SIZE = 10;

	private File mImgCacheDir;
	private boolean mIsEnable = true;
	/**
	 * Fallback directory used only when there is no SD card; it is static and read by the
	 * constructors, so it must be set before an instance is built.
	 */
	private static String gImmergencyPath = null;
	public static final int SD_CARD_NOT_AVAILABLE = 0;
	public static final int SD_CARD_AVAILABLE = 1;
	public static final int SD_CARD_SPACE_NOT_ENOUGH = 2;
	public final static String gCachePath = "kshare/cache";
	public final static int MB = 1024 * 1024;

	/**
	 * 内部静态类，用于创建单例
	 */
	private static class SingletonHolder {
		/**
		 * Created on the first getInstance call through the holder class, so the storage check
		 * runs once and lazily.
		 */
		private static FSCache instance = new FSCache();
	}

	public static FSCache getInstance() {
		return SingletonHolder.instance;
	}

	@Override
	public void putCache(String key, byte[] value) {
		// A write replaces any existing file for the key; IO failures are only printed, so the
		// caller is not told that the value was not stored.
		if (mIsEnable) {
			File f = new File(mImgCacheDir, key);
			try {
				File parent = f.getParentFile();
				if (parent != null) {
					if (!parent.exists()) {
						parent.mkdirs();
					}
				}
				FileOutputStream fos = new FileOutputStream(f);
				fos.write(value);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public byte[] getCache(String key) {
		if (!mIsEnable) {
			return null;
		}
		File f = new File(mImgCacheDir, key);
		byte[] bs = null;
		if (f.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			bs = new byte[(int) f.length()];
			try {
				fis.read(bs);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bs;
	}

	@Override
	public void reset() {
		if (!mIsEnable) {
			return;
		}
		// Only entries directly inside the cache directory are deleted.
		File[] files = mImgCacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}

	public FSCache() {
		int SD_CARD_STATUS = CommonUtil.getSDCardStatus();
		switch (SD_CARD_STATUS) {
		case SD_CARD_NOT_AVAILABLE:
			// 没有SD卡
			if (gImmergencyPath != null) {
				mImgCacheDir = new File(gImmergencyPath);
			} else {
				mIsEnable = false;
			}
			break;

		case SD_CARD_AVAILABLE:
			mImgCacheDir = new File(Environment.getExternalStorageDirectory(),
					gCachePath);
			if (!mImgCacheDir.exists()) {
				mImgCacheDir.mkdirs();
			}
			break;

		case SD_CARD_SPACE_NOT_ENOUGH:
			mImgCacheDir = new File(Environment.getExternalStorageDirectory(),
					gCachePath);
			if (!mImgCacheDir.exists()) {
				ULog.d(TAG, "sd卡空间不足");
			} else {
				// Trimming runs on its own thread so that construction is not held up by listing
				// and deleting files.
				new Thread(new Runnable() {
					@Override
					public void run() {
						removeOverCache(Environment
								.getExternalStorageDirectory().getPath(),
								gCachePath);
					}
				}).start();
			}
			break;
		}

	}

	/**
	 * Records the fallback directory for instances built afterwards, so call this before the first
	 * getInstance.
	 */
	public static void setCacheDir(String path, String immergencyPath) {
		gImmergencyPath = immergencyPath;
	}

	/**
	 * Makes the same storage decision as the default constructor, but the cache lives directly in
	 * rootPath and trimming scans that directory.
	 */
	public FSCache(final String rootPath) {
		int SD_CARD_STATUS = CommonUtil.getSDCardStatus();
		switch (SD_CARD_STATUS) {
		case SD_CARD_NOT_AVAILABLE:
			// 没有SD卡
			if (gImmergencyPath != null) {
				mImgCacheDir = new File(gImmergencyPath);
			} else {
				mIsEnable = false;
			}
			break;

		case SD_CARD_AVAILABLE:
			mImgCacheDir = new File(rootPath);
			if (!mImgCacheDir.exists()) {
				mImgCacheDir.mkdirs();
			}
			break;

		case SD_CARD_SPACE_NOT_ENOUGH:
			mImgCacheDir = new File(rootPath);
			if (!mImgCacheDir.exists()) {
				ULog.d(TAG, "sd卡空间不足");
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						removeOverCache(rootPath, "");
					}
				}).start();
			}
			break;
		}
	}

	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Available blocks times block size, in whole megabytes: 5000 blocks of 4096 bytes is
		// 20,480,000 bytes, which truncates to 19 MB. The long casts keep the product from
		// overflowing int.
		int sdFreeMB = (int) (((long) stat.getAvailableBlocks() * (long) stat
				.getBlockSize()) / MB);
		return sdFreeMB;
	}

	/**
	 * Orders files oldest first by last-modified time, so the deletion loop removes the stalest
	 * entries.
	 */
	class FileLastModifSort implements Comparator<File> {
		public int compare(File file1, File file2) {
			if (file1.lastModified() > file2.lastModified()) {
				return 1;
			} else if (file1.lastModified() == file2.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	private void removeOverCache(String file, String parent) {
		try {
			File dir;

			if (parent == null || "".equals(parent)) {
				dir = new File(file);
			} else {
				dir = new File(file, parent);
			}

			File[] files = dir.listFiles();
			if (files == null) {
				return;
			}

			// Total byte size of the directory's entries, compared below against CACHE_SIZE
			// megabytes.
			long dirSize = 0;
			for (int i = 0; i < files.length; i++) {
				dirSize += files[i].length();
			}
			if (dirSize / MB > CACHE_SIZE || freeSpaceOnSd() < CACHE_SIZE) {
				// Removes about 40 percent of the entries plus one: 20 files give (int)(8.0 + 1) =
				// 9 oldest files deleted, and a single file gives 1.
				int removeFactor = (int) ((0.4 * files.length) + 1);
				Arrays.sort(files, new FileLastModifSort());
				System.out.println("Clear some album covers cache files ");
				if (removeFactor > files.length) {
					removeFactor = files.length;
				}
				for (int i = 0; i < removeFactor; i++) {
					files[i].delete();
					ULog.i(TAG, "android_cache/image/" + files[i].getName()
							+ "is delete");

				}
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] getCache(String key, long time) {
		File file = new File(mImgCacheDir, key);
		// With time = 86,400,000, a file written two hours ago (age 7,200,000 ms) is returned,
		// while one written 25 hours ago gives null; a time of -1 skips the age check.
		if (file.exists()) {
			// time 为 -1 时缓存不过期
			if (time == -1
					|| System.currentTimeMillis() - file.lastModified() < time) {
				return getCache(key);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getCacheUrl(String key) {
		if (!mIsEnable) {
			return null;
		}
		File f = new File(mImgCacheDir, key);
		String s = null;
		if (f.exists()) {
			s = f.getPath();
		}
		return s;
	}
}
