package cn.symetix.aichang.download;

import com.garretra.kshare.utils.CommonUtil;

public class DownloadHelper {
	/**
	 * Downloads go to the songs folder, where Song.download puts its files too.
	 */
	public static String getDownloadPath() {
		return CommonUtil.getSongsDir();
	}
}
