/*
 * Wraps one Android MediaPlayer that plays a local file by path and reports progress, pauses,
 * buffering, track changes and errors to a single PlayerEngineListener. play() builds a player for
 * the current path when needed, and building starts asynchronous preparation. If play() arrives
 * while preparation is still running, it only sets a flag, and the prepared callback then calls
 * play() again to start playback. Starting also posts a 50 ms progress loop on the handler, which
 * cleanUp removes before releasing the player. The public methods and the listener callbacks share
 * the current player, the cached duration and the failure counters.
 */
package cn.symetix.aichang.record;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

import cn.symetix.aichang.player.PlayerEngineListener;
import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.ULog;

import java.io.IOException;

public class LocalMediaPlayer {

	protected static final String TAG = "PlayerEngineImpl";
	/**
	 * Number of -1 errors tolerated inside one FAIL_TIME_FRAME; the next one in the same window
	 * aborts playback.
	 */
	private final static int ACCEPTABLE_FAIL_NUMBER = 2;
	/**
	 * Window length in milliseconds. It is measured from the first failure of a burst, because
	 * mLastFailTime is only reset when a failure falls outside the window.
	 */
	private final static long FAIL_TIME_FRAME = 1000;
	private final static long TIME_UPDATE = 50; 
	private String path;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Cached length in milliseconds. build resets it to 0, and the prepared callback or
	 * getDuration fills it in again.
	 */
	private int duration;
	
	private InternalMediaPlayer mCurrentMediaPlayer;
	
	private PlayerEngineListener mPlayerEngineListener;
	/**
	 * Reposts itself every TIME_UPDATE (50 ms) while a listener is set, until cleanUp (stop)
	 * removes it. play() removes any pending copy before posting, so repeated calls keep a single
	 * chain.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try {
				if (mPlayerEngineListener != null) {
					if (mCurrentMediaPlayer != null) // 判断是否为空，否则有时候会出错
						mPlayerEngineListener.onTrackProgress(mCurrentMediaPlayer.getCurrentPosition());
					// The task only reposts while a listener exists, so setListener(null) also
					// ends the loop.
					mHandler.postDelayed(this, TIME_UPDATE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private long mLastFailTime = 0;
	private long mTimesFailed = 0;
	/**
	 * Built with the constructing thread's Looper, so the progress task runs on that thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * While the player is still preparing, pausing only cancels the pending auto-start and sends
	 * no pause event. Otherwise onTrackPause is sent only when something was actually playing.
	 */
	public void pause() {
		if (mCurrentMediaPlayer != null) {
			if (mCurrentMediaPlayer.preparing) {
				mCurrentMediaPlayer.playAfterPrepare = false;
			} else if (mCurrentMediaPlayer.isPlaying()) {
				mCurrentMediaPlayer.pause();
				if (mPlayerEngineListener != null)
					mPlayerEngineListener.onTrackPause();
			}
		}
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Carries the preparation flags and the path the player was built for, which play() checks to
	 * decide whether to rebuild.
	 */
	private class InternalMediaPlayer extends MediaPlayer {
		/**
		 * True if prepareAsync has been called on this player and
		 * OnPrepareListener is going to be called shortly.
		 */
		public boolean preparing;
		
		/**
		 * If preparing is true and a call to play is received it will set this
		 * to true. When the OnPrepareListener is fired, it will start this
		 * player automatically.
		 */
		public boolean playAfterPrepare;
		
		public String playPath;
		public InternalMediaPlayer() {
			super();
			this.preparing = false;
			this.playAfterPrepare = false;
		}
	}
	
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi" })
	public void play() {
		String path = getPath();
		// A false return from the listener cancels the whole call, including the registration with
		// the application below.
		if (mPlayerEngineListener.onTrackStart()) {
			if (path != null) {
				// build returns null when the path is empty or setting the source fails; play()
				// then returns below.
				if (mCurrentMediaPlayer == null) {
					mCurrentMediaPlayer = build(path);
				}
				// A player built for another path is released and replaced, which starts a new
				// preparation.
				if (mCurrentMediaPlayer != null && mCurrentMediaPlayer.playPath != path) {
					cleanUp();
					mCurrentMediaPlayer = build(path);
				}
					
				if (mCurrentMediaPlayer == null)
					return;
				
				// As far as we can tell, mCurrentMediaPlayer now equals path.
				if (mCurrentMediaPlayer.preparing) {
					// This defers the start: onPrepared clears the flag and calls play() again,
					// and that call takes the start branch.
					mCurrentMediaPlayer.playAfterPrepare = true;
				} else {
					if (!mCurrentMediaPlayer.isPlaying()) {
						// Removing the task before posting keeps a single progress loop even if
						// play() is called repeatedly.
						mHandler.removeCallbacks(mUpdateTimeTask);
						mHandler.postDelayed(mUpdateTimeTask, TIME_UPDATE);
						mCurrentMediaPlayer.start();
					}
				}
			}
			
			try {
				// This also runs when path is null, in which case it passes whatever player is
				// current.
				KShareApplication.getInstance().setMyCurrentMedia(mCurrentMediaPlayer);
			} catch (ACException e) {
				e.printStackTrace();
			}
		}
	}

	public void skipTo(int index) {
	}
	
	public void stop() {
		cleanUp();

		if (mPlayerEngineListener != null)
			mPlayerEngineListener.onTrackStop();
		
		ULog.d(TAG, "play stop");
	}
	
	/**
	 * Stopping the progress loop comes first, so the task never queries a released player. An
	 * IllegalStateException from stop() is ignored, so release and nulling still happen.
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	private void cleanUp() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mCurrentMediaPlayer != null) {
			try {
				mCurrentMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// Ignore silently, just cleaning up.
			} finally {
				mCurrentMediaPlayer.release();
				mCurrentMediaPlayer = null;
			}
		}
	}

	/**
	 * Returns a player already preparing asynchronously with all callbacks bound. On an empty path
	 * it reports a stream error, runs stop() (which releases the current player) and returns null.
	 * It also returns null when setting the source throws.
	 */
	private InternalMediaPlayer build(String path) {
		duration = 0;
		InternalMediaPlayer mp = new InternalMediaPlayer();
		if (path != null && path.length() != 0) {
			try {
				mp.setDataSource(path);
				mp.playPath = path;
				
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						 if (mPlayerEngineListener != null)
							 mPlayerEngineListener.onTrackPause();
					}
				});
				
				// Captures the new instance, because the callbacks only receive a plain
				// MediaPlayer.
				final InternalMediaPlayer player = mp;
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Without a pending play() request, the player stays prepared but idle
						// until play() is called.
						player.preparing = false;
						
						if (player.playAfterPrepare) {
							player.playAfterPrepare = false;
							duration = mp.getDuration();
							mPlayerEngineListener.onTrackPlay();
							play();
						}
					}
				});

				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (mPlayerEngineListener != null)
							mPlayerEngineListener.onTrackBuffering(percent);
					}
				});

				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						boolean handled = false;
						
						ULog.d(TAG, "PlayerEngineImpl fail, what (" + what + ") extra (" + extra + ")");
						// Code 1, MediaPlayer.MEDIA_ERROR_UNKNOWN, stops playback at once.
						if (what == 1) {
							handled = true;
							//如果是流错误，直接报错并停止播放
							if (mPlayerEngineListener != null)
								mPlayerEngineListener.onTrackStreamError();

							stop();
						} else if (what == -1){
							// Example: failures at 0, 400 and 800 ms give counts 1, 2 and 3, and 3
							// exceeds ACCEPTABLE_FAIL_NUMBER, so playback aborts. A failure 1200
							// ms after the first restarts the count at 1.
							long now = System.currentTimeMillis();
							if (now - mLastFailTime > FAIL_TIME_FRAME) {
								// Outside of the given time frame so we only have this first fail.
								mTimesFailed = 1;
								mLastFailTime = now;
								ULog.d(TAG, "PlayerEngineImpl " + mTimesFailed + " fail within FAIL_TIME_FRAME");
							} else {
								// Another fail within the time frame.
								mTimesFailed++;
								if (mTimesFailed > ACCEPTABLE_FAIL_NUMBER) {
									// Too many fails.
									ULog.d(TAG, "PlayerEngineImpl too many fails, aborting playback");
									
									if (mPlayerEngineListener != null)
										mPlayerEngineListener.onTrackStreamError();

									handled = true;
									
									stop();
								}
							}
						}
						// When this returns false, MediaPlayer then calls the completion listener,
						// which reports onTrackPause.
						return handled;
					}
				});
				
				ULog.d(TAG, "Player [buffering] " + mp.playPath);

				// The flag is set before prepareAsync so that play() or pause() arriving before
				// onPrepared sees the player as preparing.
				mp.preparing = true;
				mp.prepareAsync();
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				if (mSurfaceHolder != null)
					mp.setDisplay(mSurfaceHolder);
				if(mPlayerEngineListener != null) {
					mPlayerEngineListener.onTrackChanged(null);
				}
				return mp;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			if (mPlayerEngineListener != null)
				mPlayerEngineListener.onTrackStreamError();

			stop();
		}

		// Reached only on failure; the unused player is released here.
		mp.release();
		return null;
	}

	public boolean isPlaying() {
		boolean result = false;
		try {
			// A preparing player reports false instead of being queried.
			if(mCurrentMediaPlayer != null && !mCurrentMediaPlayer.preparing) {
				result = mCurrentMediaPlayer.isPlaying();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isStop() {
		// True before the first build and after cleanUp, because only those leave no player.
		return mCurrentMediaPlayer == null;
	}

	public void setListener(PlayerEngineListener playerEngineListener) {
		this.mPlayerEngineListener = playerEngineListener;
	}

	public void forward(int time) {
		try {
			// Relative seek in milliseconds. Any exception, including when no player exists, is
			// printed and ignored.
			mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition() + time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void rewind(int time) {
		try {
			mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition() - time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void seekToPosition(int position) {
		try {
			if(mCurrentMediaPlayer != null && !mCurrentMediaPlayer.preparing) {
				mCurrentMediaPlayer.seekTo(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getDuration() {
		// Caches the first nonzero value; while it is still 0, every call asks the player again.
		if(duration == 0 && mCurrentMediaPlayer != null) {
			duration = mCurrentMediaPlayer.getDuration();
		}
		return duration;
	}

	public void setPlayerSurfaceHolder(SurfaceHolder mSurfaceHolder) {
		this.mSurfaceHolder = mSurfaceHolder;
	}
	
	/**
	 * Scales the playback position onto the file's metadata duration. Milliseconds are multiplied
	 * by 1000 to give the microseconds that getFrameAtTime takes. Example: a 200000 ms file at
	 * 50000 of 200000 ms gives 200000000 × 50000 / 200000 = 50000000 µs. A position of 0 returns
	 * null.
	 */
	@SuppressLint("NewApi")
	public Bitmap getVideoFrame() {
		Bitmap bmp = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long titalTime = Long.parseLong(time) * 1000;
			long position = 0;
			try {
				int totalduration = mCurrentMediaPlayer.getDuration();
				position = titalTime * mCurrentMediaPlayer.getCurrentPosition() / totalduration;
			}catch (Exception e) {
				e.printStackTrace();
			}
			if (position > 0)
				bmp = retriever.getFrameAtTime(position, MediaMetadataRetriever.OPTION_CLOSEST);
		}catch(IllegalArgumentException ex) {
			// Assume this is a corrupt video file
			ex.printStackTrace();
		}catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
			ex.printStackTrace();
		}finally {
			try {
				// Release is attempted even when extraction threw, and its own failure is ignored.
				retriever.release();
			}catch(Exception ex) {
				
			}
		}
		return bmp;
	}
}
