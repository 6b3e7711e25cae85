package cn.symetix.aichang.player;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.view.SurfaceHolder;

import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;

import java.io.File;

/**
 * Background player of works. Once created it registers its engine with KShareApplication, whose
 * facade then calls it directly; the actions "play", "stop", "next", "prev" and "bind_listener"
 * are how the facade reaches it before that. A work plays from its downloaded file when there is
 * one, else from its fc_url (the replied-to work's for a reply).
 */
public class PlayerService extends Service {
	private static final String TAG = "PlayerService";
	private static final long TIME_UPDATE = 100;

	private PlayerEngineImpl mEngine;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mEngine = new PlayerEngineImpl();
		try {
			KShareApplication app = KShareApplication.getInstance();
			mEngine.setListener(app.fetchPlayerEngineListener());
			app.setConcretePlayerEngine(mEngine);
		} catch (ACException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		ULog.d(TAG, "action " + action);
		if (action == null)
			return START_NOT_STICKY;
		try {
			KShareApplication app = KShareApplication.getInstance();
			if (action.equals("bind_listener")) {
				mEngine.setListener(app.fetchPlayerEngineListener());
			} else if (action.equals("stop")) {
				mEngine.stop();
				stopSelf();
			} else {
				if (mEngine.getPlaylist() == null)
					mEngine.openPlaylist(app.getPlaylist());
				if (action.equals("play"))
					mEngine.play();
				else if (action.equals("next"))
					mEngine.next();
				else if (action.equals("prev"))
					mEngine.prev();
			}
		} catch (ACException e) {
			e.printStackTrace();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mEngine.cleanUp();
		try {
			KShareApplication.getInstance().setConcretePlayerEngine(null);
		} catch (ACException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private static class InternalMediaPlayer extends MediaPlayer {
		boolean preparing = false;
		boolean playAfterPrepare = false;
		String playPath;
	}

	private class PlayerEngineImpl implements PlayerEngine {
		private Playlist mPlaylist;
		private PlayerEngineListener mListener;
		private SurfaceHolder mSurfaceHolder;
		private InternalMediaPlayer mPlayer;
		private boolean mPausing = false;
		private int mDuration = 0;
		private Handler mHandler = new Handler();

		private Runnable mUpdateTimeTask = new Runnable() {
			@Override
			public void run() {
				if (mPlayer != null && !mPlayer.preparing) {
					if (mListener != null)
						mListener.onTrackProgress(mPlayer.getCurrentPosition());
					mHandler.postDelayed(this, TIME_UPDATE);
				}
			}
		};

		@Override
		public Playlist getPlaylist() {
			return mPlaylist;
		}

		@Override
		public void openPlaylist(Playlist playlist) {
			mPlaylist = playlist;
		}

		/**
		 * A player for another work than the selected one is dropped first. While preparing, play
		 * only asks for the start once prepared.
		 */
		@Override
		public void play() {
			WeiBo track = mPlaylist == null ? null : mPlaylist.getSelectedTrack();
			if (track == null)
				return;
			if (mListener != null && !mListener.onTrackStart())
				return;
			String path = pathOf(track);
			if (mPlayer != null && !path.equals(mPlayer.playPath))
				cleanUp();
			if (mPlayer == null) {
				mPlayer = build(path, track);
				if (mPlayer == null)
					return;
			}
			mPausing = false;
			if (mPlayer.preparing) {
				mPlayer.playAfterPrepare = true;
			} else if (!mPlayer.isPlaying()) {
				start();
			}
		}

		private void start() {
			mPlayer.start();
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, TIME_UPDATE);
			if (mListener != null)
				mListener.onTrackPlay();
		}

		private String pathOf(WeiBo track) {
			Song song = track.fanchangSong;
			if (song != null && song.fileURL != null && new File(song.fileURL).exists())
				return song.fileURL;
			return track.replyTo == null ? track.fc_url : track.replyTo.fc_url;
		}

		private InternalMediaPlayer build(String path, WeiBo track) {
			final InternalMediaPlayer mp = new InternalMediaPlayer();
			try {
				mp.setDataSource(path);
			} catch (Exception e) {
				ULog.e(TAG, "setDataSource " + path, e);
				mp.release();
				if (mListener != null)
					mListener.onTrackStreamError();
				return null;
			}
			mp.playPath = path;
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (mSurfaceHolder != null)
				mp.setDisplay(mSurfaceHolder);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer p) {
					mp.preparing = false;
					mDuration = p.getDuration();
					if (mp.playAfterPrepare) {
						mp.playAfterPrepare = false;
						start();
					}
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer p) {
					next();
				}
			});
			mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer p, int percent) {
					if (mListener != null)
						mListener.onTrackBuffering(percent);
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer p, int what, int extra) {
					ULog.d(TAG, "error what " + what + " extra " + extra);
					stop();
					if (mListener != null)
						mListener.onTrackStreamError();
					return true;
				}
			});
			mDuration = 0;
			mp.preparing = true;
			mp.playAfterPrepare = true;
			mp.prepareAsync();
			setCurrentMedia(mp);
			if (mListener != null)
				mListener.onTrackChanged(track);
			return mp;
		}

		private void setCurrentMedia(MediaPlayer mp) {
			try {
				KShareApplication.getInstance().setMyCurrentMedia(mp);
			} catch (ACException e) {
				e.printStackTrace();
			}
		}

		void cleanUp() {
			mHandler.removeCallbacks(mUpdateTimeTask);
			if (mPlayer != null) {
				try {
					mPlayer.stop();
				} catch (IllegalStateException e) {
					// not started yet
				}
				mPlayer.release();
				mPlayer = null;
				setCurrentMedia(null);
			}
		}

		@Override
		public void pause() {
			if (mPlayer == null)
				return;
			if (mPlayer.preparing) {
				mPlayer.playAfterPrepare = false;
				mPausing = true;
			} else if (mPlayer.isPlaying()) {
				mPlayer.pause();
				mPausing = true;
				mHandler.removeCallbacks(mUpdateTimeTask);
				if (mListener != null)
					mListener.onTrackPause();
			}
		}

		@Override
		public void stop() {
			cleanUp();
			mPausing = false;
			if (mListener != null)
				mListener.onTrackStop();
		}

		/**
		 * At the end of a NORMAL list this stops.
		 */
		@Override
		public void next() {
			if (mPlaylist != null && mPlaylist.selectNext()) {
				cleanUp();
				play();
			} else {
				stop();
			}
		}

		@Override
		public void prev() {
			if (mPlaylist != null) {
				mPlaylist.selectPrev();
				cleanUp();
				play();
			}
		}

		@Override
		public void skipTo(int index) {
			if (mPlaylist != null) {
				mPlaylist.select(index);
				cleanUp();
				play();
			}
		}

		/**
		 * Back to the start of the list.
		 */
		@Override
		public void prevList() {
			skipTo(0);
		}

		@Override
		public void forward(int sec) {
			if (mPlayer != null && !mPlayer.preparing)
				mPlayer.seekTo(mPlayer.getCurrentPosition() + sec * 1000);
		}

		@Override
		public void rewind(int sec) {
			if (mPlayer != null && !mPlayer.preparing)
				mPlayer.seekTo(Math.max(0, mPlayer.getCurrentPosition() - sec * 1000));
		}

		@Override
		public void seekToPosition(int position) {
			if (mPlayer != null && !mPlayer.preparing)
				mPlayer.seekTo(position);
		}

		@Override
		public int getDuration() {
			return mDuration;
		}

		@Override
		public boolean isPlaying() {
			return mPlayer != null && !mPlayer.preparing && mPlayer.isPlaying();
		}

		@Override
		public boolean isPausing() {
			return mPausing;
		}

		@Override
		public void setListener(PlayerEngineListener listener) {
			mListener = listener;
		}

		@Override
		public void setPlaybackMode(Playlist.PlaylistPlaybackMode mode) {
			if (mPlaylist != null)
				mPlaylist.setPlaylistPlaybackMode(mode);
		}

		@Override
		public Playlist.PlaylistPlaybackMode getPlaybackMode() {
			return mPlaylist == null ? Playlist.PlaylistPlaybackMode.NORMAL : mPlaylist.getPlaylistPlaybackMode();
		}

		@Override
		public void setPlayerSurfaceHolder(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mPlayer != null) {
				try {
					mPlayer.setDisplay(holder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
