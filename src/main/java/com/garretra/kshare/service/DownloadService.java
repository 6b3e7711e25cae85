/*
 * Android started service that queues song downloads. It takes intents with ACTION_ADD_TO_DOWNLOAD
 * that carry a serialized PlaylistEntry, builds a DownloadJob for the shared download path and
 * hands it to the DownloadProvider it took from the application's download manager in onCreate.
 * Jobs the provider accepts are started with one shared listener, which reports each finished job
 * back to the provider. The service stops itself when the application or manager is missing at
 * creation, when a failed add leaves the queue empty, or when notifyScanCompleted finds nothing
 * queued.
 */
package com.garretra.kshare.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.symetix.aichang.download.DownloadHelper;
import cn.symetix.aichang.download.DownloadJob;
import cn.symetix.aichang.download.DownloadJobListener;
import cn.symetix.aichang.download.DownloadProvider;
import cn.symetix.aichang.download.PlaylistEntry;
import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.ULog;

import java.io.File;

public class DownloadService extends Service {
	public static final String ACTION_ADD_TO_DOWNLOAD = "com.garretra.kshare.action.add_to_download";
	
	public static final String EXTRA_PLAYLIST_ENTRY = "playlist_entry";
	
	private DownloadProvider mDownloadProvider;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * One listener is shared by every job; only the end event does anything.
	 */
	private DownloadJobListener mDownloadJobListener = new DownloadJobListener() {

		@Override
		public void downloadStarted() {
			
		}

		@Override
		public void downloadEnded(DownloadJob job) {
			mDownloadProvider.downloadCompleted(job);
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		ULog.i("KShareApplication", "DownloadService.onCreate");
		
		// With no application or manager there is nothing to queue into, so the service stops
		// before reading the provider.
		try {
			if (KShareApplication.getInstance() == null || KShareApplication.getInstance().getDownloadManager() == null) {
				this.stopSelf();
				return ;
			}
		} catch (ACException e1) {
			e1.printStackTrace();
		}
		
		// If this fails, mDownloadProvider stays null; the catch in onStart checks for that null.
		try {
			mDownloadProvider = KShareApplication.getInstance().getDownloadManager().getProvider();
		} catch (ACException e) {
			e.printStackTrace();
			this.stopSelf();
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			String action = intent.getAction();
			Log.i("KShareApplication", "DownloadService.onStart - " + action);
			if (action.equals(ACTION_ADD_TO_DOWNLOAD)) {
				PlaylistEntry entry = (PlaylistEntry) intent.getSerializableExtra(EXTRA_PLAYLIST_ENTRY);
				try {
					addToDownloadQueue(entry, startId);
				}
				catch (Exception e) {
					Log.e("KShareApplication", "DownloadService.onStart - add to download queue failed", e);
					// Stops only this start request, and only when nothing is queued, so one
					// failed add does not end running downloads.
					if (mDownloadProvider == null || mDownloadProvider.getQueuedDownloads().size() == 0) {
						this.stopSelf(startId);
					}
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("KShareApplication", "DownloadService.onDestroy");
	}
	
	/**
	 * The song's fileURL is set to the download path joined with its uid (path "/x", uid "42"
	 * gives "/x/42") before queueing, whether or not the provider accepts the job; only an
	 * accepted job gets the listener and is started.
	 */
	public void addToDownloadQueue(PlaylistEntry entry, int startId) {
			
		String downloadPath = DownloadHelper.getDownloadPath();
		
		DownloadJob downloadJob = new DownloadJob(
				entry, downloadPath, startId, null);
		
		entry.getFanchangSong().fileURL = new File(downloadPath, entry.getFanchangSong().uid).getPath();
		
		if (mDownloadProvider.queueDownload(downloadJob, mDownloadJobListener)) {
			downloadJob.setListener(mDownloadJobListener);
			downloadJob.start();
		}
	}
	
	/**
	 * Stops the whole service only once the provider's queue is empty.
	 */
	public void notifyScanCompleted() {
		if (mDownloadProvider.getQueuedDownloads().size() == 0) {
			this.stopSelf();
		}
	}
	
}
