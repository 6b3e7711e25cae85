/*
 * Runs a song upload on a shared thread pool and reports its progress back through a Handler.
 * upload() marks the song as requesting and queues this task, and run() then calls songUpload on a
 * pool thread; the Song_Download action does nothing here. songUpload makes blocking HTTP requests
 * and calls wrap to post a message code. mHandler turns each code into a status change on mSong
 * and a call to its listener. A pause is checked after the address request and after each slice,
 * and ends the run as canceled.
 */
package com.garretra.kshare.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KQueue;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RequestObj.RequestStatus;
import com.garretra.kshare.requestobjs.Song;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class SongUploadTask implements Runnable {

	public enum SongActions {
		Song_Upload, Song_Download
	};

	/**
	 * Set only by upload(), to the pool that runs this task.
	 */
	private ThreadPoolExecutor mExecutor = null;
	private SongActions mAction = SongActions.Song_Upload;
	private Song mSong = null;
	private SongStatus mStatus = SongStatus.Begin;

	/**
	 * Message codes shared by wrap and mHandler; wrap posts nothing for msg_redirected.
	 */
	private static final int msg_started = 0;
	private static final int msg_redirected = 1;
	private static final int msg_finished = 2;
	private static final int msg_failed = 3;
	private static final int msg_receivedBytes = 4;
	private static final int msg_sentBytes = 5;
	private static final int msg_canceled = 6;

	// Internal status
	public enum SongStatus {
		Begin, // none
		Loading,
		End, // finished loading
		Error // upload error
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// wrap never attaches a bundle, so this lookup finds nothing and the listener gets
			// mSong.
			Song s = msg.getData().getParcelable("song");
			if(s == null) s = mSong; 
			switch (msg.what) {
			case msg_started:
				mSong.mListener.onRequestStarted(s);
				break;
			case msg_redirected:
				break;
			case msg_finished:
				mSong.mStatus = RequestStatus.Finished;
				mSong.mListener.onRequestFinished(s);
				break;
			case msg_canceled:
				mSong.mStatus = RequestStatus.Canceled;
				mSong.mListener.onRequestCancel(s);
				break;
			case msg_failed:
				mSong.mStatus = RequestStatus.Failed;
				mSong.mListener.onRequestFailed(s);
				break;
			case msg_receivedBytes:
				// duringRequest runs before the status change, so the listener sees Requesting.
				mSong.duringRequest();
				mSong.mStatus = RequestStatus.Requesting;
				mSong.mListener.onRequesting(s);
				break;
			case msg_sentBytes:
				mSong.duringRequest();
				mSong.mStatus = RequestStatus.Requesting;
				mSong.mListener.onRequesting(s);
				break;
			default:
				break;
			}
		}
	};

	public SongUploadTask(Song song) {
		this.mSong = song;
		this.mAction = SongActions.Song_Upload;
	}

	public SongUploadTask(Song song, SongActions action) {
		this.mSong = song;
		this.mAction = action;
	}

	public void run() {
		// Only false when mSong is null, which makes run() a no-op.
		if (mSong instanceof Song) {
			executeAction(mAction);
		}
	}
	
	/**
	 * Sets the status before queueing, so callers see Requesting before the pool thread starts.
	 */
	public void upload() {
		mSong.mStatus = RequestStatus.Requesting;
		mExecutor = KQueue.defaultInstance(); 
		mExecutor.execute(this);
    }

	/**
	 * Only status picks the message; progress goes into msg.obj for the two byte codes, and size,
	 * newURL and song are not read.
	 */
	private void wrap(int status, int size, float progress, String newURL,
			Song song) {
		Message msg = null;
		switch (status) {
		case msg_started:
			msg = Message.obtain(mHandler, msg_started);
			break;
		case msg_redirected:
			break;
		case msg_finished:
			msg = Message.obtain(mHandler, msg_finished);
			break;
		case msg_failed:
			msg = Message.obtain(mHandler, msg_failed);
			break;
		case msg_canceled:
			msg = Message.obtain(mHandler, msg_canceled);
			break;
		case msg_receivedBytes:
			msg = Message.obtain(mHandler, msg_receivedBytes, Float.valueOf(progress));
			break;
		case msg_sentBytes:
			msg = Message.obtain(mHandler, msg_sentBytes, Float.valueOf(progress));
			break;
		default:
			break;
		}
		if (msg != null)
			msg.sendToTarget();
	}

	private void executeAction(SongActions action) {
		switch (action) {
		case Song_Upload:
			songUpload();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true after it has already posted the cancel, so the caller must return at once.
	 */
	private boolean pauseUpload() {
		boolean p = mSong.isPaused();
		if (p) {
			mSong.afterRequest(RequestStatus.Canceled);
			mSong.mStatus = RequestStatus.Canceled;
			wrap(msg_canceled, 0, 0, null, mSong);
		}
		return p;
	}

	/*
	 * Requests the upload address, then posts every slice returned for it,
	 * retrying a failed slice up to two more times.
	 */
	private void songUpload() {
		CopyOfKHttpRequest mRequest;
		String result = "";
		List<KURL> urls = Session.getDefaultAPI().parse(
				APIKey.APIKey_Song_Upload, mSong, null);
		// With a null or empty list no message is posted, so the listener is never called.
		if (urls != null && urls.size() != 0) {
			wrap(msg_started, 0, 0, null, mSong);
			KURL url = urls.get(0);
			mRequest = new CopyOfKHttpRequest(url, null, null);
			// At now, upload request had been start, update the binding song.
			mSong.beforeRequest();
			mRequest.startSynchronous();
			// An errno of -1000 is what these requests report on success.
			if (mRequest.getErrno() != -1000) {
				mSong.setErrno(mRequest.getErrno());
				wrap(msg_failed, 0, 0, null, mSong);

			} else {
				// Stop if the song was paused
				if (pauseUpload()) {
					return;
				}
				// Parse result
				result = mRequest.getResponseString();
				// Parse the slice URLs
				urls = Session.getDefaultAPI().parse(APIKey.APIKey_Song_Upload_Slice, (RequestObj)mSong, result);
				
				// Read right after the slice parse above, so that parse decides whether the upload
				// fails with 2001.
				if(mSong.hasException) {
					mSong.setErrno(2001);
					mSong.afterRequest(RequestStatus.Failed);
					wrap(msg_failed, 0, 1, null, mSong);
					return;
				} 
				
				// A response that yields no slices counts as a finished upload.
				if (urls == null || urls.size() == 0) {
					mSong.afterRequest(RequestStatus.Finished);
					wrap(msg_finished, 0, 1, null, mSong);
					return;
				}
					// Keeps the errno of the latest slice that failed all three attempts, and
					// later successes don't reset it; for example, if slices A and C succeed and B
					// fails three times with errno 500, the run ends Failed with 500.
					int errno = -1000;
					for (KURL u : urls) {
						mRequest = new CopyOfKHttpRequest(u, null, null);
						mRequest.startSynchronous();
						if (mRequest.getErrno() != -1000) {
							// Second attempt, with a third below, so each slice is tried at most
							// three times. Each attempt needs a new request, since a request shuts
							// its client down after running and keeps its errno.
							mRequest = new CopyOfKHttpRequest(u, null, null);
							mRequest.startSynchronous();
							
							if (mRequest.getErrno() != -1000) {
								mRequest = new CopyOfKHttpRequest(u, null, null);
								mRequest.startSynchronous();

								if (mRequest.getErrno() != -1000) {
									errno = mRequest.getErrno();
								}
							}
						}
						
						// The response of the last attempt is parsed even when that attempt
						// failed.
						result = mRequest.getResponseString();
						Session.getDefaultAPI().parse(
								APIKey.APIKey_Song_Upload_Slice,
								mSong, result);
						// Progress is posted only while the song's is_upload flag is false.
						if (!mSong.is_upload) {
							wrap(msg_sentBytes, 0, mSong.progress, null, mSong);
						}
						if (pauseUpload()) {
							return;
						}
					}
					if (errno != -1000) {
						mStatus = SongStatus.Error;
					} else {
						mStatus = SongStatus.End;
					}
					
					// mStatus is only ever End or Error at this point, so one of the first two
					// cases runs.
					switch (mStatus) {
					case Error:
						mSong.setErrno(errno);
						mSong.afterRequest(RequestStatus.Failed);
						wrap(msg_failed, 0, 1, null, mSong);
						break;
					case End:
						mSong.afterRequest(RequestStatus.Finished);
						wrap(msg_finished, 0, 1, null, mSong);
						break;
					case Loading:
						return;
					}
				
			}
		}
	}

}
