package cn.symetix.aichang.download;

import java.util.ArrayList;

/**
 * The download queue and the list of finished downloads.
 */
public class DownloadProvider {
	private ArrayList<DownloadJob> mQueuedJobs = new ArrayList<DownloadJob>();
	private ArrayList<PlaylistEntry> mCompletedEntries = new ArrayList<PlaylistEntry>();

	/**
	 * Refuses a song that is already queued; the listener is set on the job, to hear of its start
	 * and end.
	 */
	public synchronized boolean queueDownload(DownloadJob job, DownloadJobListener listener) {
		String uid = job.getPlaylistEntry().getFanchangSong().uid;
		for (DownloadJob queued : mQueuedJobs) {
			if (uid.equals(queued.getPlaylistEntry().getFanchangSong().uid))
				return false;
		}
		job.setListener(listener);
		mQueuedJobs.add(job);
		return true;
	}

	public synchronized void downloadCompleted(DownloadJob job) {
		mQueuedJobs.remove(job);
		if (job.isCompleted())
			mCompletedEntries.add(job.getPlaylistEntry());
	}

	public synchronized ArrayList<DownloadJob> getQueuedDownloads() {
		return mQueuedJobs;
	}

	public ArrayList<PlaylistEntry> getCompletedDownloads() {
		return mCompletedEntries;
	}
}
