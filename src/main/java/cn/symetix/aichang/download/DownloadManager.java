package cn.symetix.aichang.download;

import java.util.ArrayList;

public interface DownloadManager {
	/**
	 * The finished downloads, as the download playlist plays them.
	 */
	ArrayList<PlaylistEntry> getArrayList();

	DownloadProvider getProvider();
}
