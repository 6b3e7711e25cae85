/*
 * Started service that plays one audio file with MediaPlayer, driven by intent actions and
 * reporting through broadcasts. START builds and prepares a player for BUNDLE_PATH; onPrepared
 * broadcasts the duration, starts playback and starts a timer that broadcasts the position every
 * 100 ms. PLAY, PAUSE, SEEK and AGAIN act only while a player is held. STOP cancels the timer,
 * releases the player and stops the service, and completion broadcasts OVER. STOP and the timer
 * task share the service's lock, so a tick sees either a live player or null.
 */
package com.garretra.kshare.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.garretra.kshare.utils.ULog;

import java.util.Timer;
import java.util.TimerTask;

public class EnjoyService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	// intent
	public static final String ENJOY_START = "com.garretra.kshare.enjoy.START";
	public static final String ENJOY_PLAY = "com.garretra.kshare.enjoy.PLAY";
	public static final String ENJOY_PAUSE = "com.garretra.kshare.enjoy.PAUSE";
	public static final String ENJOY_SEEK = "com.garretra.kshare.enjoy.SEEK";
	public static final String ENJOY_STOP = "com.garretra.kshare.enjoy.STOP";
	public static final String ENJOY_CANCEL = "com.garretra.kshare.enjoy.CANCEL";
	public static final String ENJOY_AGAIN = "com.garretra.kshare.enjoy.AGAIN";

	// broadcast
	public static final String BENJOY_CURRENT = "com.garretra.kshare.enjoy.CURRENT";
	public static final String BENJOY_ERROR = "com.garretra.kshare.enjoy.ERROR";
	public static final String BENJOY_OVER = "com.garretra.kshare.enjoy.OVER";
	public static final String BENJOY_DURATION = "com.garretra.kshare.enjoy.DURATION";

	// bundle
	public static final String BUNDLE_PATH = "bundle_path";
	public static final String BUNDLE_PROGRESS = "bundle_progress";
	public static final String BUNDLE_DURATION = "bundle_duration";

	private MediaPlayer mPlayer;
	private Timer timer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (action.equals(ENJOY_CANCEL)) {
			return START_NOT_STICKY;
		}
		if (action.equals(ENJOY_START)) {
			this.processStart(intent);
		} else if (action.equals(ENJOY_PLAY)) {
			this.processPlay();
		} else if (action.equals(ENJOY_PAUSE)) {
			this.processPause();
		} else if (action.equals(ENJOY_SEEK)) {
			this.processSeek(intent);
		} else if (action.equals(ENJOY_STOP)) {
			this.processStop();
		} else if (action.equals(ENJOY_AGAIN)) {
			this.processAgain();
		}
		return START_NOT_STICKY;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The duration is sent before playback and the timer start, so it comes before the first
		// position broadcast.
		int duration = mPlayer.getDuration();
		Intent intent = new Intent(EnjoyService.BENJOY_DURATION);
		intent.putExtra(EnjoyService.BUNDLE_DURATION, duration);
		this.sendBroadcast(intent);
		mPlayer.start();
		this.startTimer();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.cancelTimer();
		Intent intent = new Intent(EnjoyService.BENJOY_OVER);
		this.sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void processStart(Intent intent) {
		String path = intent.getStringExtra(BUNDLE_PATH);
		// A START builds a player only when none is held (none yet, or the last one stopped or
		// failed); otherwise it changes nothing, even with another path.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnPreparedListener(this);
			try {
				mPlayer.setDataSource(path);
				mPlayer.prepare();
				ULog.d("duhao", "mPlayer setDataSource");
			} catch (Exception e) {
				e.printStackTrace();
				mPlayer.release();
				mPlayer = null;
				this.sendBroadcast(new Intent(EnjoyService.BENJOY_ERROR));
			}
		}
	}

	/**
	 * At most one timer exists, so repeated PLAY or AGAIN adds no extra ticks. It fires at once,
	 * then every 100 ms on its own thread.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Intent intent = new Intent(EnjoyService.BENJOY_CURRENT);
					int current;
					synchronized (EnjoyService.this) {
						if (mPlayer == null) {
							return;
						}
						current = mPlayer.getCurrentPosition();
					}
					intent.putExtra(EnjoyService.BUNDLE_PROGRESS, current);
					EnjoyService.this.sendBroadcast(intent);
				}
			}, 0, 100);
		}
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so the field is cleared to let startTimer build
	 * a new one.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void processPause() {
		if (mPlayer == null) {
			return;
		}
		mPlayer.pause();
		// No position broadcasts are sent while paused.
		this.cancelTimer();
	}

	private void processPlay() {
		if (mPlayer == null) {
			return;
		}
		mPlayer.start();
		this.startTimer();
	}

	private void processSeek(Intent intent) {
		if (mPlayer == null) {
			return;
		}
		// The position is in milliseconds; a missing extra reads as 0 and seeks to the start.
		int progress = intent.getExtras().getInt(BUNDLE_PROGRESS);
		mPlayer.seekTo(progress);
	}

	private void processStop() {
		this.cancelTimer();
		synchronized (this) {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
		// The service stops whether or not a player was held.
		stopSelf();
	}

	/**
	 * onCompletion keeps the player, so AGAIN can replay from the start after OVER.
	 */
	private void processAgain() {
		if (mPlayer != null) {
			mPlayer.seekTo(0);
			mPlayer.start();
			this.startTimer();
		}
	}
}
