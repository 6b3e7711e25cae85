/*
 * Drives one page of the player pager, showing the singer's avatar, an optional invite partner's
 * avatar and name, a two-line lyric view and a sing button whose label follows the song's local
 * download state. newInstance or resetData hands in a post through initWeiBo, and initData then
 * fills views that are looked up in the host activity rather than in the inflated page. Lyrics are
 * fetched once, cached in lyricContent and pushed through the shared LyricManager and
 * LyricController singletons. Song download callbacks are relayed as messages to mHandler, which
 * rewrites the button text.
 */
package cn.symetix.aichang.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.record.RecordFragmentActivity;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.http.OnKHttpRequestListener;
import com.garretra.kshare.lyric.LyricController;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.TwoLineLyricView;

import java.io.File;
import java.io.UnsupportedEncodingException;

public final class PlayerPhotoFragment extends Fragment implements
		View.OnClickListener {
	protected final String TAG = "PlayerPhotoFragment";
	/**
	 * Bundle keys under which onSaveInstanceState stores weibo and inputWeiBo and from which
	 * onCreate restores them.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	private static final String KEY_CONTENT_INPUT = "TestFragment:ContentInput";
	private Button iWantSingBtn;
	private ImageView mUserHead;
	private ImageView mInviteUserHead;
	private TwoLineLyricView lyricView;
	private Song song;
	/**
	 * Message codes for mHandler; the download listener and downSong post DOWNLOAD_PROGRESS and
	 * DOWNLOAD_FINISH through handleMessage.
	 */
	protected final int DOWNLOAD_PROGRESS = 301;
	protected final int DOWNLOAD_START = 302;
	protected final int DOWNLOAD_FINISH = 303;
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	/**
	 * inputWeiBo is the post as passed in, while weibo is its replyTo post when one exists; invite
	 * lookups and the author zone use inputWeiBo, and song, lyrics and avatar use weibo.
	 */
	private WeiBo inputWeiBo = null;
	private WeiBo weibo = null;
	private ImageLoader imgLoader;
	/**
	 * Only newInstance sets this, so an instance recreated from saved state has it null and the
	 * root view gets no click handler.
	 */
	private View.OnClickListener userPhotoAreaOnClickListener;

	/**
	 * The post is stored before any view exists, so initData can run as soon as onCreateView looks
	 * up the activity's views.
	 */
	public static PlayerPhotoFragment newInstance(WeiBo weibo,
			View.OnClickListener mOnClickListener) {
		PlayerPhotoFragment fragment = new PlayerPhotoFragment();
		fragment.initWeiBo(weibo);
		fragment.userPhotoAreaOnClickListener = mOnClickListener;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restoring both posts here lets initData work after recreation even though newInstance
		// was not called.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_CONTENT)) {
				weibo = (WeiBo) savedInstanceState.getSerializable(KEY_CONTENT);
			}

			if (savedInstanceState.containsKey(KEY_CONTENT_INPUT)) {
				inputWeiBo = (WeiBo) savedInstanceState
						.getSerializable(KEY_CONTENT_INPUT);
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// imgLoader must be set before initData, which uses it for both avatars.
		imgLoader = ImageLoader.getInstance();
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.player_photo_viewpager, null);

		// These views belong to the host activity's layout, not to the inflated page, so the
		// activity must already hold them when this runs.
		mUserHead = (ImageView) getActivity().findViewById(
				R.id.player_user_photo);
		mUserHead.setOnClickListener(this);
		mInviteUserHead = (ImageView) getActivity().findViewById(
				R.id.player_user_photo_invite);
		mInviteUserHead.setOnClickListener(this);
		iWantSingBtn = (Button) getActivity().findViewById(
				R.id.btn_i_want_singing);
		iWantSingBtn.setOnClickListener(this);

		lyricView = (TwoLineLyricView) getActivity().findViewById(
				R.id.playmusic_lyricsview_lyric);

		initData(); // 初始化数据
		// When the song has no local path after initData, the first tap on the sing button starts
		// a download instead of showing the network error toast.
		if (song.fileURL == null) {
			noDownloaded = true;
		}
		if (null != userPhotoAreaOnClickListener) {
			view.setOnClickListener(userPhotoAreaOnClickListener);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rebuilds the page on each start; a cached lyricContent keeps this from fetching the
		// lyric again.
		initData();
	}

	/**
	 * 数据是否已经下载到本地
	 */
	private boolean noDownloaded = false;

	/**
	 * Each callback first checks that the activity is alive, because the request can finish after
	 * the page has gone away.
	 */
	private OnKHttpRequestListener mLyricListener = new OnKHttpRequestListener() {
		@Override
		public void requestFinished(KHttpRequest httpRequest) {
			Activity activity = getActivity();
			if (activity != null && !activity.isFinishing()) {
				byte[] bytes = httpRequest.getResponseData();
				try {
					// Caches the decoded text so later initData calls reuse it without a network
					// request.
					lyricContent = new String(bytes, 0, bytes.length, "UTF-8");
					ULog.i(TAG, lyricContent);
					boolean isSuccess = LyricManager.getInstance()
							.setCurrentLyric(lyricContent);
					if (isSuccess) {
						bindLyricRender();
					} else {
						// An empty error string is passed on to the lyric view when the lyric text
						// cannot be parsed.
						setError("");
					}
				} catch (UnsupportedEncodingException e) {
				}
			}
		}

		@Override
		public void requestFailed(KHttpRequest httpRequest) {
			Activity activity = getActivity();
			if (activity != null && !activity.isFinishing()) {
				// error_num counts failures, and each failure below three reruns all of initData,
				// so the lyric is requested at most three times before the error state is shown.
				error_num++;
				if (error_num < 3) {
					PlayerPhotoFragment.this.initData();
				} else {
					setError("");
				}
			}
		}
	};

	/**
	 * Gives the controller the current lyric, registers this view as a render target and draws
	 * from time zero so the first lines show before playback updates arrive.
	 */
	private void bindLyricRender() {
		if (lyricView != null) {
			LyricController.getInstance().onLyricChangge(
					LyricManager.getInstance().getCurrentLyric());
			LyricController.getInstance().addRender(lyricView);
			lyricView.postInvalidate();
			LyricController.getInstance().updateByTime(0);
		}
	}

	private TwoLineLyricView.SeekToCallback mSeekToCallback;

	/**
	 * Set by PlayerFragmentAdapter before the view exists; handed to the lyric view in initData.
	 */
	public void setSeekToCallback(TwoLineLyricView.SeekToCallback callback) {
		mSeekToCallback = callback;
	}

	/**
	 * The URL is only checked for null or empty; the request itself uses weibo.getSongLyrc() and
	 * saves into the shared song lyric path.
	 */
	private void getLyricByApi(String lyricURL) {
		if ("".equals(lyricURL) || lyricURL == null) {
			ULog.d(TAG, "歌词url为空");
			return;
		}
		KShareUtil.runAsyncTask(weibo.getSongLyrc(), mLyricListener,
				CommonUtil.getSongLyricPath());
	}

	private void setError(String error) {
		if (lyricView != null) {
			ULog.d(TAG, error);
			lyricView.setError(error);
			lyricView.postInvalidate();
		}
	}

	/**
	 * Needs initWeiBo or restored state first, and onCreateView having run so that imgLoader and
	 * the activity views exist.
	 */
	public void initData() throws OutOfMemoryError {
		WeiBo invite = inputWeiBo.getInviteWeibo();
		// The invite block is shown only when an invite post exists, that post is not deleted and
		// the displayed post is not itself of INVITE type; every other case hides it.
		if (invite == null) {
			getActivity().findViewById(R.id.user_info_invite).setVisibility(
					View.GONE);
		} else if (weibo.getFanChangType() != WeiBo.FanchangType.INVITE
				&& !invite.isDeleted()) {
			getActivity().findViewById(R.id.user_info_invite).setVisibility(
					View.VISIBLE);
			imgLoader.displayImage(invite.face, mInviteUserHead, options);

			((TextView) getActivity().findViewById(
					R.id.player_user_nickname_invite)).setText(invite
					.getFullName());
		} else {
			getActivity().findViewById(R.id.user_info_invite).setVisibility(
					View.GONE);
		}

		initSongData(weibo); // 初始化song
		// 初始化歌词视图
		if (lyricView != null) {
			// Clears any earlier error before the lyric is either rebound from the cache or
			// fetched again.
			lyricView.setError("");
			if (lyricContent != null) {
				LyricManager.getInstance().setCurrentLyric(lyricContent);
				bindLyricRender();
			} else {
				getLyricByApi(weibo.lyrc_url);
				// The seek callback is attached only on the fetch path, so it must be set through
				// setSeekToCallback before the first initData.
				lyricView.setSeekToCallback(mSeekToCallback);
			}
			imgLoader.displayImage(weibo.face, mUserHead, options);
		}
	}

	private void initSongData(WeiBo weibo) {
		song = weibo.getSong();
		song.setListener(downListener);
		// The label has four states: downloaded invite (hechang), downloaded (sing), and the two
		// "want" forms when the file is not local.
		if (Song.isDownloaded(song.uid)) {
			if (song.is_invite) {
				iWantSingBtn.setText(R.string.playmusic_hechang);
			} else
				iWantSingBtn.setText(R.string.playmusic_sing);
		} else {
			song.fileURL = "";
			if (song.is_invite) {
				iWantSingBtn.setText(R.string.playmusic_wanthechang);
			} else
				iWantSingBtn.setText(R.string.playmusic_wantsing);
		}
		// 重新检测本地路径
		song.fileURL = null;
		song.refresh();
	}

	protected int error_num = 0;
	private String lyricContent = null;

	public void initWeiBo(WeiBo weibo) {
		inputWeiBo = weibo;
		this.weibo = weibo;
		// When the post is a reply, song, lyric and avatar come from the post being replied to.
		if (weibo.replyTo != null) {
			this.weibo = weibo.replyTo;
		}
	}

	public void resetData(WeiBo weibo) {
		// Dropping the cached lyric forces initData to fetch the new post's lyric.
		lyricContent = null;
		initWeiBo(weibo);
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the lyric view from the shared controller so it stops receiving lyric
		// updates after the fragment is gone.
		LyricController.getInstance().removeRender(lyricView);
		ULog.d(TAG, "onDestroy");
	}

	private SimpleRequestListener downListener = new SimpleRequestListener() {
		@Override
		public void onRequesting(RequestObj rObj) {
			// Progress is sent only for an exact Song request and while fileURL is set; a fraction
			// of 0.42 becomes 42.
			if (song != null && rObj.getClass() == Song.class
					&& song.fileURL != null) {
				float progress = Session.getSharedSession()
						.getDownloadProgress(song.uid) * 100;
				handleMessage(DOWNLOAD_PROGRESS, progress);
			}
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (song != null) {
				// A null path after the request marks the song as not downloaded, so the next tap
				// on the sing button starts a download.
				if (song.fileURL == null) {
					noDownloaded = true;
				} else {
					handleMessage(DOWNLOAD_FINISH, 0);
				}
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			KShareUtil.showToastJsonStatus(getActivity(), rObj);
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, weibo);
		outState.putSerializable(KEY_CONTENT_INPUT, inputWeiBo);
	}

	private void launchUserZoneActivity() {
		// Opens the zone of the reply target's author when there is one, otherwise the poster's.
		WeiBo forward_wb = inputWeiBo;
		if (inputWeiBo.replyTo != null)
			forward_wb = inputWeiBo.replyTo;
		Account acc = new Account(forward_wb.username);
		acc.uid = forward_wb.uid;
		ZoneActivity.launch(getActivity(), acc);
	}

	private void launchInviteUserZoneActivity() {
		WeiBo invite = inputWeiBo.getInviteWeibo();
		if (invite != null && !invite.isDeleted()) {

			Account acc = new Account(invite.username);
			acc.uid = invite.uid;
			ZoneActivity.launch(getActivity(), acc);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_i_want_singing) {
			downSong();
		} else if (id == R.id.player_user_photo) {
			// Sets PlayerActivity.isPlay before leaving for a zone page.
			PlayerActivity.isPlay = true;
			launchUserZoneActivity();
		} else if (id == R.id.player_user_photo_invite) {
			PlayerActivity.isPlay = true;
			launchInviteUserZoneActivity();
		}
	}

	private void downSong() {
		try {
			// A uid of zero or less stops with a toast; a non-numeric uid throws, the exception is
			// swallowed and the flow goes on.
			int songid = Integer.parseInt(song.uid);
			if (songid <= 0) {
				Toaster.showShortAtCenter(getActivity(),
						getString(R.string.user_local_song_error));
				return;
			}
		} catch (Exception e) {
		}
		if (Song.isDownloaded(song.uid)) {
			// 本地的音乐文件被删除的时候，也不允许演唱
			// 设置路径，可以播放
			song.fileURL = CommonUtil.getSongsDir() + "/" + song.uid;
			File file = new File(song.fileURL);
			if (!file.exists()) {
				// 重新下载本地音乐文件
				song.download();
				handleMessage(DOWNLOAD_PROGRESS, 0);
				KShareUtil.showToast(getActivity(), "文件异常，重新下载中");
				return;
			}
			Song tmpSong = null;
			try {
				tmpSong = (Song) song.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				tmpSong = song;
			}
			if (song.is_invite) {
				tmpSong.is_invite = false;
				tmpSong.fcid = song.fcid;
				tmpSong.is_hechang = true;
			}
			try {
				// Playback is paused before the choice list opens; a failure there is only
				// printed.
				KShareApplication.getInstance().getPlayerEngineInterface()
						.pause();
			} catch (ACException e) {
				e.printStackTrace();
			}
			String[] adapterData = null;
			// Invite songs get a different choice list from plain songs.
			if (song.is_invite) {
				adapterData = getActivity().getResources().getStringArray(
						R.array.chang_invite_item);
			} else {
				adapterData = getActivity().getResources().getStringArray(
						R.array.chang_item);
			}
			MMAlert.showAlertListView(getActivity(), null, adapterData, null,
					true, new RecordFragmentActivity.AlertSelected(song,
							getActivity(), false));
		} else {
			WeiBo invite = inputWeiBo.getInviteWeibo();
			// A deleted invite post blocks any download.
			if (invite != null && invite.isDeleted()) {
				KShareUtil.showToast(getActivity(), "亲，该合唱已被删除了");
				return;
			}
			// If noDownloaded is set, a download starts; otherwise a toast is shown, the path is
			// reset and the song is refreshed.
			if (noDownloaded) {
				song.download();
				handleMessage(DOWNLOAD_PROGRESS, 0);
			} else {
				KShareUtil.showToast(getActivity(), "网络异常稍后重试！");
				song.fileURL = "";
				song.refresh(); // 重新数据
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private void handleMessage(int event, float arg1) {
		Message message = mHandler.obtainMessage();
		message.what = event;
		// The progress is cut to an int, so 42.7 is sent as 42.
		message.arg1 = (int) arg1;
		ULog.d(TAG, "downprogress" + message.arg1 + "=" + arg1);
		mHandler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PROGRESS:
				int progresss = msg.arg1;
				iWantSingBtn.setText("缓冲.." + progresss + "%");
				break;
			case DOWNLOAD_START:
				iWantSingBtn.setText("缓冲..0%");
				break;
			case DOWNLOAD_FINISH:
				// On finish, the label changes only if the song is really stored locally;
				// otherwise the last progress text stays.
				if (Song.isDownloaded(song.uid)) {
					if (song.is_invite)
						iWantSingBtn.setText(R.string.playmusic_hechang);
					else
						iWantSingBtn.setText(R.string.playmusic_sing);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
