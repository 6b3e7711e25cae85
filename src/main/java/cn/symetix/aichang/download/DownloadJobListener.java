package cn.symetix.aichang.download;

public interface DownloadJobListener {
	void downloadStarted();

	void downloadEnded(DownloadJob job);
}
