package com.garretra.kshare.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.AudioFocusHelper;
import com.garretra.kshare.utils.MusicFocusable;
import com.garretra.kshare.utils.ULog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放的音频服务
 */
public class SongPlayerService extends Service implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MusicFocusable {
	public static final String ACTION_TOGGLE_PLAYBACK = "com.garretra.kshare.action.TOGGLE_PLAYBACK";
	public static final String ACTION_PLAY = "com.garretra.kshare.action.PLAY";
	public static final String ACTION_PAUSE = "com.garretra.kshare.action.PAUSE";
	public static final String ACTION_STOP = "com.garretra.kshare.action.STOP";
	public static final String ACTION_SKIP = "com.garretra.kshare.action.SKIP";
	public static final String ACTION_REWIND = "com.garretra.kshare.action.REWIND";
	public static final String ACTION_URL = "com.garretra.kshare.action.URL";
	public static final String ACTION_SEEK = "com.garretra.kshare.action.SEEK";
	public static final String ACTION_REMOVE = "com.garretra.kshare.action.REMOVE";
	public static final String ACTION_TIMER = "com.garretra.kshare.action.TIMER";
	public static final String ACTION_CANCELTIMER = "com.garretra.kshare.action.CANCELTIMER";
	public static final String notify_title = "爱唱";
	public static final String TAG = "SongPlayerService";
	public static final String BACTION_CURRENTTIME = "com.garretra.kshare.action.currenttime";
	public static final String BACTION_ERROR = "com.garretra.kshare.action.ERROR";
	public static final String BACTION_BUFFERTIME = "com.garretra.kshare.action.buffertime";
	public static final String BACTION_TOTLETIME = "com.garretra.kshare.action.totletime";
	public static final String BACTION_OVER = "com.garretra.kshare.action.over";
	private MediaPlayer systemPlayer;
	public static final String BUNDLE_BUFFERTIME = "bundle_buffertime";
	public static final String BUNDLE_TOTLETIME = "bundle_totletime";
	public static final String BUNDLE_CURRENTTIME = "bundle_currenttime";
	public static final String BUNDLE_CHECK = "bundle_CHECK";
	public static final String BUNDLE_PROGRESS = "bundle_progress";
	public static final String BUNDLE_WEIBO = "bundle_weibo";
	public static final int HANDLER_MESSAGE = 0x378;
	private Timer timer;
	private int currentTime;
	private int duration;
	private Intent currentIntent;
	private WeiBo weibo;
	AudioManager mAudioManager;
	// AudioFocusHelper
	AudioFocusHelper mAudioFocusHelper = null;

	final int NOTIFICATION_ID = 1;

	enum State {
		Retrieving, // the MediaRetriever is retrieving music
		Stopped, // media player is stopped and not prepared to play
		Preparing, // media player is preparing...
		Playing, // playback active (media player ready!). (but the media
					// player may actually be
					// paused in this state if we don't have audio focus. But we
					// stay in this state
					// so that we know we have to resume playback once we get
					// focus back)
		Paused; // playback paused (media player ready!)
	};

	State mState = State.Stopped;

	// if in Retrieving mode, this flag indicates whether we should start
	// playing immediately
	// when we are ready or not.
	boolean mStartPlayingAfterRetrieve = false;

	enum PlayStadus {
		StartPlay, Playing, Complete
	}

	PlayStadus playStadus;

	enum AudioFocus {
		NoFocusNoDuck, // we don't have audio focus, and can't duck
		NoFocusCanDuck, // we don't have focus, but can play at a low volume
						// ("ducking")
		Focused // we have full audio focus
	}

	AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

	boolean mIsStreaming = false;

	// Our WifiLock
	WifiManager.WifiLock mWifiLock;

	void createMediaPlayerIfNeeded() {
		if (systemPlayer == null) {
			systemPlayer = new MediaPlayer();
			systemPlayer.setWakeMode(getApplicationContext(),
					PowerManager.PARTIAL_WAKE_LOCK);

			systemPlayer.setOnPreparedListener(this);
			systemPlayer.setOnBufferingUpdateListener(this);
			systemPlayer.setOnCompletionListener(this);
			systemPlayer.setOnErrorListener(this);

		} else {
			// Reusing the player needs reset() to return it to the idle state before a new data
			// source can be set; listeners stay attached from creation.
			systemPlayer.reset();
		}
	}

	/**
	 * Ticks every 100 ms from the start, broadcasting the playback position in ms; the null check
	 * keeps repeated ACTION_TIMER requests from stacking timers.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
			currentIntent = new Intent();
			currentIntent.setAction(BACTION_CURRENTTIME);
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Once playback is complete the ticks keep running but stop broadcasting, so
					// listeners keep the final position.
					MediaPlayer player = systemPlayer;
					if (playStadus != PlayStadus.Complete
							&& player != null) {
						try {
							currentTime = player.getCurrentPosition();
						} catch (IllegalStateException e) {
							return;
						}
						currentIntent.putExtra(BUNDLE_CURRENTTIME, currentTime);
						sendBroadcast(currentIntent);
					}
				}
			}, 0, 100);
		}

	}

	/**
	 * A cancelled Timer cannot be scheduled again, so it is dropped and startTimer builds a fresh
	 * one.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onCreate() {
		ULog.i(TAG, "debug: Creating service");

		// Create the Wifi lock (this does not acquire the lock, this just
		// creates it)
		mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
				.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Audio focus is only available from API 8; below that the service behaves as if it always
		// held focus.
		if (android.os.Build.VERSION.SDK_INT >= 8) {
			mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(),
					this);
		} else {
			mAudioFocus = AudioFocus.Focused; // no focus feature, so we always
												// "have" audio focus
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		ULog.d(TAG, "onStartCommand: " + action);

		if (action.equals(ACTION_TOGGLE_PLAYBACK))
			processTogglePlaybackRequest();
		else if (action.equals(ACTION_PLAY))
			processPlayRequest();
		else if (action.equals(ACTION_PAUSE))
			processPauseRequest();
		else if (action.equals(ACTION_SKIP))
			processSkipRequest();
		else if (action.equals(ACTION_STOP))
			processStopRequest();
		else if (action.equals(ACTION_REWIND))
			processRewindRequest();
		else if (action.equals(ACTION_URL))
			processAddRequest(intent);
		else if (action.equals(ACTION_SEEK))
			processSeekRequest(intent);
		else if (action.equals(ACTION_REMOVE))
			processRemoveRequest(intent);
		else if (action.equals(ACTION_TIMER))
			startTimer();
		else if (action.equals(ACTION_CANCELTIMER))
			cancelTimer();
		return START_NOT_STICKY; // Means we started the service, but don't want
									// it to
		// restart in case it's killed.
	}

	private void processRemoveRequest(Intent intent) {
		if (systemPlayer == null || weibo == null) {
			return;
		}

		WeiBo compare_weibo = (WeiBo) intent.getExtras().getSerializable(
				BUNDLE_CHECK);
		if (compare_weibo == null) {
			ULog.d(TAG, "数据异常");
			return;
		}

		// A reply is matched by the song it replies to, so both compare on the target's fc_url.
		WeiBo temp = compare_weibo.replyTo == null ? compare_weibo
				: compare_weibo.replyTo;

		// If the same song is still playing, total time and last buffer percent are re-sent so a
		// screen can restore its display; any other song stops playback and the service.
		if (weibo.fc_url.equals(temp.fc_url) && mState == State.Playing) {
			duration = systemPlayer.getDuration();
			sendBroadCast(BACTION_TOTLETIME, BUNDLE_TOTLETIME, duration);
			bufferIntent.setAction(BACTION_BUFFERTIME);
			bufferIntent.putExtra(BUNDLE_BUFFERTIME, percent);
			sendBroadcast(bufferIntent);

		} else {
			processStopRequest();
		}
	}

	private void processSeekRequest(Intent inte) {
		if (systemPlayer == null) {
			return;
		}
		int progress = inte.getExtras().getInt(BUNDLE_PROGRESS);

		// Pausing first and marking the state Paused makes processPlayRequest take its resume
		// path, which restarts the timer. Progress is in milliseconds.
		if (systemPlayer != null) {
			// 将状态置为pause，跳转完了后在启动播放状态
			mState = State.Paused;
			systemPlayer.pause();
			systemPlayer.seekTo(progress);
			cancelTimer();
			// Lets position ticks resume even after playback had completed.
			playStadus = PlayStadus.Playing;
			processPlayRequest();
		}
	}

	private void processAddRequest(Intent intent) {
		// While Preparing, neither branch applies and the request is ignored.
		if (mState == State.Retrieving) {
			mStartPlayingAfterRetrieve = true;
		} else if (mState == State.Playing || mState == State.Paused
				|| mState == State.Stopped) {

			// If we're not retrieving and we're not preparing either, then we
			// can start
			// playing right away.
			tryToGetAudioFocus();
			WeiBo weibo = (WeiBo) intent.getExtras().getSerializable(
					BUNDLE_WEIBO);
			playNextSong(weibo);
		}

	}

	private void processRewindRequest() {
		if (mState == State.Playing || mState == State.Paused) {
			systemPlayer.seekTo(0);
			// From Playing this only re-requests focus; from Paused it resumes from the start.
			processPlayRequest();
		}
	}

	private void processTogglePlaybackRequest() {
		// Preparing and Retrieving fall through to pause, which does nothing in Preparing.
		if (mState == State.Paused || mState == State.Stopped) {
			processPlayRequest();
		} else {
			processPauseRequest();
		}
	}

	private void processPlayRequest() {
		if (mState == State.Retrieving) {
			// If we are still retrieving media, just set the flag to start
			// playing when we're
			// ready
			mStartPlayingAfterRetrieve = true;
			return;
		}

		tryToGetAudioFocus();

		if (mState == State.Paused) {
			mState = State.Playing;
			configAndStartMediaPlayer();
		} else if (mState == State.Stopped) {
			// Stopped reloads the last song from the beginning; nothing happens if no song was
			// ever set.
			playNextSong(weibo);
		}
	}

	private void tryToGetAudioFocus() {
		// Without a focus helper the focus value never changes here.
		if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
				&& mAudioFocusHelper.requestFocus())
			mAudioFocus = AudioFocus.Focused;
	}

	private void configAndStartMediaPlayer() {
		// The state may stay Playing here so that regaining focus resumes playback.
		if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
			// If we don't have audio focus and can't duck, we have to pause,
			// even if mState
			// is State.Playing.
			if (systemPlayer.isPlaying())
				systemPlayer.pause();
			return;
		} else { // we have audio focus:
			if (mAudioFocus == AudioFocus.NoFocusCanDuck)
				systemPlayer.setVolume(0.1f, 0.1f); // we'll be
			// relatively
			// quiet
			else
				systemPlayer.setVolume(1.0f, 1.0f); // we can be loud

			// If we were playing when we lost focus, we need to resume playing.
			if (!systemPlayer.isPlaying()) {
				ULog.i(TAG, "configAndStartMediaPlayer: buffring");

				try {
					systemPlayer.start();
					startTimer();
					mState = State.Playing;

				} catch (Exception ex) {
					// A failed start releases the player, focus and timer and reports
					// BACTION_ERROR, leaving the service Stopped.
					mState = State.Stopped;
					relaxResources(true);
					giveUpAudioFocus();
					cancelTimer();
					sendBroadcast(new Intent(BACTION_ERROR));

				}

			}
		}
	}

	private void playNextSong(WeiBo weibo) {

		if (weibo == null) {
			return;
		}
		WeiBo temp = weibo.replyTo == null ? weibo : weibo.replyTo;

		if (this.weibo == null) {
			this.weibo = temp;
		} else {
			// Re-adding the song that is already playing re-sends its totals instead of restarting
			// it.
			if (this.weibo.fc_url.equals(temp.fc_url)
					&& mState == State.Playing) {
				duration = systemPlayer.getDuration();
				sendBroadCast(BACTION_TOTLETIME, BUNDLE_TOTLETIME, duration);
				bufferIntent.setAction(BACTION_BUFFERTIME);
				bufferIntent.putExtra(BUNDLE_BUFFERTIME, percent);
				sendBroadcast(bufferIntent);
				return;

			}

		}

		// Releasing the player here forces createMediaPlayerIfNeeded to build a new one for the
		// new source.
		mState = State.Stopped;
		cancelTimer();
		relaxResources(true);
		try {
			this.weibo = temp;
			// Resetting to BufferLoading makes buffer updates broadcast again for the new source.
			bufferStatus = BufferStatus.BufferLoading;
			createMediaPlayerIfNeeded(); // makes sure systemPlayer is non-null

			systemPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			systemPlayer.setDataSource(this.weibo.fc_url);

			mIsStreaming = this.weibo.fc_url.startsWith("http:")
					|| this.weibo.fc_url.startsWith("https:");

			// Counters are cleared so stale values from the previous song are not re-broadcast.
			currentTime = 0;
			duration = 0;
			percent = 0;
			playStadus = PlayStadus.StartPlay;

			if (mState == State.Playing || mState == State.Preparing
					|| mState == State.Retrieving) {
				systemPlayer.stop();

			}

			mState = State.Preparing;

			systemPlayer.prepareAsync();

			// Network sources hold the Wifi lock so Wifi stays awake while streaming; local files
			// let it go.
			if (mIsStreaming) {
				mWifiLock.acquire();
			} else if (mWifiLock.isHeld()) {
				mWifiLock.release();
			}

		} catch (Exception ex) {
			// A bad or missing URL, or a failing setDataSource, leaves the service Stopped with
			// nothing held.
			cancelTimer();
			relaxResources(true);
			mState = State.Stopped;
			ex.printStackTrace();
		}
	}

	void processPauseRequest() {
		if (mState == State.Retrieving) {
			// If we are still retrieving media, just set the flag to stop
			// playing when we're
			// ready
			mStartPlayingAfterRetrieve = false;
			return;
		}

		if (mState == State.Playing) {
			// Pause media player and stop the progress timer.
			mState = State.Paused;
			systemPlayer.pause();
			cancelTimer();
		}
	}

	private void processSkipRequest() {
		if (mState == State.Playing || mState == State.Paused) {
			tryToGetAudioFocus();
			playNextSong(null);
		}
	}

	private void processStopRequest(boolean force) {
		// force releases resources even from Preparing; stopSelf runs in every case.
		if (mState == State.Playing || mState == State.Paused || force) {
			mState = State.Stopped;

			// let go of all resources...
			relaxResources(true);
			giveUpAudioFocus();
			cancelTimer();
		}

		// service is no longer necessary. Will be started again if needed.
		ULog.i(TAG, "StopService");

		stopSelf();
		bufferStatus = BufferStatus.BufferLoading;
	}

	private void giveUpAudioFocus() {
		// Focus is only marked lost if abandoning it succeeded.
		if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
				&& mAudioFocusHelper.abandonFocus())
			mAudioFocus = AudioFocus.NoFocusNoDuck;
	}

	private void relaxResources(boolean releaseMediaPlayer) {
		// stop being a foreground service
		stopForeground(true);

		// stop and release the Media Player, if it's available
		if (releaseMediaPlayer && systemPlayer != null) {
			// reset before release, then null so the next song creates a new player.
			systemPlayer.reset();
			systemPlayer.release();
			systemPlayer = null;
		}

		// we can also release the Wifi lock, if we're holding it
		if (mWifiLock.isHeld())
			mWifiLock.release();
	}

	private void processStopRequest() {
		processStopRequest(false);
	}

	@Override
	public void onDestroy() {
		// Service is being killed, so make sure we release our resources
		mState = State.Stopped;
		relaxResources(true);
		giveUpAudioFocus();
		cancelTimer();
		ULog.i(TAG, "play service destory!");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/** Called when the end of a media source has been reached during playback. */
	public void onCompletion(MediaPlayer mp) {
		// Leaves the state Paused and stops the timer; a later play request calls start(), which
		// after completion replays from the beginning.
		processPauseRequest();
		// BACTION_OVER is sent 500 ms later from a separate thread so the player callback is not
		// blocked by the wait.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendBroadcast(new Intent(BACTION_OVER));
			}
		}).start();
		// Stops the position ticks from broadcasting after the end.
		playStadus = PlayStadus.Complete;
	}

	/**
	 * Called when the media file is ready for playback.
	 * 
	 * @param mp
	 *            the MediaPlayer that is ready for playback
	 */
	public void onPrepared(MediaPlayer mp) {
		// The media player is done preparing. That means we can start playing
		// if we
		// have audio focus.
		ULog.i(TAG, "totalTime:" + mp.getDuration());
		// 总时长
		duration = mp.getDuration();
		sendBroadCast(BACTION_TOTLETIME, BUNDLE_TOTLETIME, duration);
		// Without focus this returns without starting, but the state is still set to Playing so
		// gaining focus later starts playback.
		mState = State.Playing;
		configAndStartMediaPlayer();

		playStadus = PlayStadus.Playing;
	}

	/**
	 * Reused for buffer broadcasts; percent keeps the last value so it can be re-sent for the
	 * current song.
	 */
	Intent bufferIntent = new Intent();
	int percent;

	/**
	 * Called when there's an error playing media. When this happens, the media
	 * player goes to the Error state. We release the media player and
	 * broadcast the error.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ULog.e(TAG, "Error: what=" + String.valueOf(what) + ", extra="
				+ String.valueOf(extra));

		mState = State.Stopped;
		relaxResources(true);
		giveUpAudioFocus();
		cancelTimer();
		sendBroadcast(new Intent(BACTION_ERROR));
		// Returning true keeps MediaPlayer from also calling onCompletion after the error.
		return true; // true indicates we handled the error
	}

	enum BufferStatus {
		BufferComplete, BufferLoading,
	}

	BufferStatus bufferStatus = BufferStatus.BufferLoading;

	// 缓冲进度
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		switch (bufferStatus) {
		case BufferComplete:
			break;
		case BufferLoading:
			bufferIntent.setAction(BACTION_BUFFERTIME);
			bufferIntent.putExtra(BUNDLE_BUFFERTIME, percent);
			this.percent = percent;
			sendBroadcast(bufferIntent);
			// Broadcasts stop once buffering reaches 100 until the next song resets the status.
			if (percent == 100) {
				bufferStatus = BufferStatus.BufferComplete;
			}
			break;
		}

	}

	private void sendBroadCast(String action, String key, int value) {
		Intent inte = new Intent(action);
		inte.putExtra(key, value);
		sendBroadcast(inte);
	}

	public void onGainedAudioFocus() {
		Toast.makeText(getApplicationContext(), "gained audio focus.",
				Toast.LENGTH_SHORT).show();
		mAudioFocus = AudioFocus.Focused;

		// restart media player with new focus settings
		if (mState == State.Playing)
			configAndStartMediaPlayer();
	}

	public void onLostAudioFocus(boolean canDuck) {
		Toast.makeText(
				getApplicationContext(),
				"lost audio focus."
						+ (canDuck ? "can duck" : "no duck"),
				Toast.LENGTH_SHORT).show();
		// mState is left unchanged, so onGainedAudioFocus can resume at full volume if it was
		// Playing.
		mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck
				: AudioFocus.NoFocusNoDuck;

		// start/restart/pause media player with new focus settings
		if (systemPlayer != null && systemPlayer.isPlaying())
			configAndStartMediaPlayer();
	}

}
