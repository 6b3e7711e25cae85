package cn.symetix.aichang.download;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;

import java.io.File;

/**
 * Downloads one entry's song over HTTP to <path>/<song uid>, resuming a partial file left by an
 * earlier run. Progress goes to the session's download progress of the song uid, and the end,
 * good or not, to the listener.
 */
public class DownloadJob {
	private PlaylistEntry mEntry;
	private String mPath;
	private String mUrl;
	private boolean mCompleted = false;
	private DownloadJobListener mListener;

	/**
	 * url is the address to fetch; null means the song's own baseURL. startId is the service start
	 * that asked for it.
	 */
	public DownloadJob(PlaylistEntry entry, String path, int startId, String url) {
		mEntry = entry;
		mPath = path;
		mUrl = url;
	}

	public PlaylistEntry getPlaylistEntry() {
		return mEntry;
	}

	public boolean isCompleted() {
		return mCompleted;
	}

	public void setListener(DownloadJobListener listener) {
		mListener = listener;
	}

	public void start() {
		final String uid = mEntry.getFanchangSong().uid;
		KURL url = new KURL();
		url.baseURL = mUrl != null ? mUrl : mEntry.getFanchangSong().baseURL;
		url.type = KURL.KURLType.KURL_Type_String;
		KHttpRequest request = new KHttpRequest(url, new KHttpRequest.KHttpRequestListener() {
			@Override
			public void requestStarted(KHttpRequest req) {
				if (mListener != null)
					mListener.downloadStarted();
			}

			@Override
			public void requestRedirected(KHttpRequest req, String location) {
			}

			@Override
			public void requestFinished(KHttpRequest req) {
				mCompleted = true;
				Session.getSharedSession().setDownloadProgress(uid, 1.0f, true);
				ended();
			}

			@Override
			public void requestFailed(KHttpRequest req) {
				ended();
			}

			@Override
			public void requestCanceled(KHttpRequest req) {
				ended();
			}

			@Override
			public void requestReceivedBytes(KHttpRequest req, long bytes, float progress) {
				Session.getSharedSession().setDownloadProgress(uid, progress);
			}

			@Override
			public void requestSendBytes(KHttpRequest req, long bytes, float progress) {
			}
		}, null);
		request.setFileDownload(true);
		request.destPath = new File(mPath, uid).getPath();
		request.startAsynchronous();
	}

	private void ended() {
		if (mListener != null)
			mListener.downloadEnded(this);
	}
}
