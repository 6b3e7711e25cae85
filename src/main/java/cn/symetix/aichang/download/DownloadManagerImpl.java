package cn.symetix.aichang.download;

import android.app.Application;

import java.util.ArrayList;

public class DownloadManagerImpl implements DownloadManager {
	private DownloadProvider mProvider = new DownloadProvider();

	public DownloadManagerImpl(Application app) {
	}

	@Override
	public ArrayList<PlaylistEntry> getArrayList() {
		return mProvider.getCompletedDownloads();
	}

	@Override
	public DownloadProvider getProvider() {
		return mProvider;
	}
}
