/*
 * Plays PCM from an upstream AudioNode and an optional RenderCallback through an Android
 * AudioTrack in streaming mode. prepare builds the track from m_streamDescription and starts a
 * worker thread. The worker's run loop pulls 1024 frames per pass through render and writes them
 * to the track, but only while the track is playing. startNode begins playback, and stopNode,
 * called directly or through syncStop's handler, stops the track, joins the worker and calls
 * onFinished. Calls are expected in the order prepare, startNode, stopNode.
 */
package com.garretra.songstudio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garretra.kshare.utils.ULog;

@SuppressLint("Assert") public class AudioNodeSpeaker extends AudioNode implements AudioTrack.OnPlaybackPositionUpdateListener, Runnable{
	AudioTrack mPlayer;
	RenderCallback callback;
	AudioNode mInputNode;
	int mStatus = 0;
	boolean isRunning = false;
	Thread mThread;
	private int minSize;
	
	public AudioNodeSpeaker() {
		super();
		this.setType(AudioNode.AudioNodeType.AudioNodeType_Speaker);
	}
	public int getStatus() {
		return mStatus;
	}

	/**
	 * The callback runs only when the input node filled every requested frame, and its count then
	 * replaces the input's; with no input node ret stays 0. The result is counted in frames, which
	 * run turns into bytes.
	 */
	public int render(byte[] outputData, int numberFrames) {
		int ret = 0;
		// render source audio first
		if (mInputNode != null) {
			ret = mInputNode.render(outputData, numberFrames);
		}
		// render current audio
		if (ret >= numberFrames && callback != null) {
			ret = callback.renderCallback(0, outputData, numberFrames);
		}
		return ret;
	}

	public void prepare() {
		if (!isRunning) {
			int channel = 0;
			if (m_streamDescription.mChannels == 1)
				channel = AudioFormat.CHANNEL_OUT_MONO;
			else
				channel = AudioFormat.CHANNEL_IN_STEREO;
			int audioFomat = 0;
			if (m_streamDescription.mAudioFormat == 0) {
				// 位深
				audioFomat = AudioFormat.ENCODING_PCM_8BIT;
			} else {
				audioFomat = AudioFormat.ENCODING_PCM_16BIT;
			}
			shouldStop = false;
			minBufferSize = AudioTrack.getMinBufferSize(
					m_streamDescription.mSampleRate, channel, audioFomat);
			// Five times the platform minimum, e.g. a 3528-byte minimum gives 17640 bytes.
			minSize = minBufferSize * 5;
			if (mPlayer != null)
				mPlayer.release();
			mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
					m_streamDescription.mSampleRate, channel, audioFomat,
					minSize, AudioTrack.MODE_STREAM);
			// onMarkerReached fires once frame 1 has played and sets mStatus to 1; periodic
			// notifications reach an empty handler.
			mPlayer.setNotificationMarkerPosition(1);// 第一帧到达
			mPlayer.setPositionNotificationPeriod(512);
			mPlayer.setPlaybackPositionUpdateListener(this);

			// The worker starts before playback and only polls the play state every 10 ms until
			// startNode calls play.
			mThread = new Thread(this);
			mThread.setPriority(Thread.MAX_PRIORITY);
			mThread.start();
		}
	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {
	}

	interface onMarkerListen {
		public void onMarkerFirst();
	}

	private onMarkerListen markerListen = null;

	public void setOnMarkerListen(onMarkerListen ml) {
		markerListen = ml;
	}

	public void onMarkerReached(AudioTrack track) {
		mStatus = 1;
		ULog.d("AudioNodeSpeaker", "AudioNodeSpeaker onMarkerReached current frames : "
				+ track.getPlaybackHeadPosition());
		if (markerListen != null) {
			markerListen.onMarkerFirst();
		}
	}

	/**
	 * Resets the stored total play time and bumps signature, so any syncStop message still pending
	 * from before this start no longer matches.
	 */
	public void startNode() {
		if (!isRunning) {
			setLastTotalPlayTime(0);
			signature++;
			mPlayer.play();
			ULog.d("AudioNodeSpeaker", "state" + mPlayer.getPlayState());
			isRunning = true;
		}
	}

	public void pause() {
		if (isRunning && mPlayer != null)
			mPlayer.pause();
	}

	public boolean isPlaying() {
		return mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

	public boolean isStopped() {
		return mPlayer.getPlayState() == AudioTrack.PLAYSTATE_STOPPED;
	}

	public void play() {
		if (mPlayer != null)
			mPlayer.play();
	}

	private int signature = 0;

	// 同步停止播放
	public void syncStop() {
		// The handler stops the node only if the posted signature still matches, meaning no
		// startNode has run since; the stop runs on the thread whose Looper the handler was
		// created on.
		mHandler.sendEmptyMessage(signature);
	}

	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == signature)
				stopNode();
		};
	};

	/**
	 * Joining the worker after raising shouldStop makes sure its loop has ended before the flags
	 * are reset; clearing shouldStop again lets a later prepare start a new worker.
	 */
	public void stopNode() {
		ULog.d("AudioNodeSpeaker", "stopNode");
		if (isRunning) {
			mPlayer.stop();
			shouldStop = true;
			try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mStatus = 0;
			shouldStop = false;
			isRunning = false;
			onFinished();
		}
	}

	public void setRenderCallback(int busNumber, RenderCallback renderCallback) {
		assert busNumber == 0;
		callback = renderCallback;
	}

	public void setInputNode(int busNumber, AudioNode iNode) {
		assert busNumber == 0;
		mInputNode = iNode;
	}

	/**
	 * Integer milliseconds from the unscaled minimum buffer, e.g. 7056 bytes at 44100 Hz with
	 * getSampleSize() of 4 gives 7056000 / 176400 = 40.
	 */
	public long getLatency() {
		int channel = 0;
		if (m_streamDescription.mChannels == 1)
			channel = AudioFormat.CHANNEL_OUT_MONO;
		else
			channel = AudioFormat.CHANNEL_IN_STEREO;
		int audioFomat = 0;
		if (m_streamDescription.mAudioFormat == 0) {
			// 位深
			audioFomat = AudioFormat.ENCODING_PCM_8BIT;
		} else {
			audioFomat = AudioFormat.ENCODING_PCM_16BIT;
		}
		int minSize = AudioTrack.getMinBufferSize(
				m_streamDescription.mSampleRate, channel, audioFomat);
		long ret = 1000 * minSize
				/ (m_streamDescription.mSampleRate * m_streamDescription
						.getSampleSize());
		ULog.d("AudioNodeSpeaker", "latency: " + ret + "ms");
		return ret;
	}

	volatile boolean shouldStop = false;
	private int minBufferSize = 0;
	public int writeSize = 0;

	private long lastPlaybackHeadPosition = 0;
	
	private long lastTotalPlayTime = 0;
	
	private long lastSystemTime = 0;

	@Override
	public void run() {
		ULog.d("AudioNodeSpeaker", "Thread running");
		android.os.Process
		.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		
		boolean first = true;
		int size = 1024;
		final byte[] audioData = new byte[size * sampleSize];
		int ret;
		int sleepCount = 0;
		while (!shouldStop) {
			if (mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				writeSize += size;
				ret = render(audioData, size);
				// A short render sleeps 10 ms and still writes what it got. Because sleepCount is
				// compared before it is incremented, the 52nd consecutive short render ends the
				// loop, after about half a second of sleeping. A full render resets the count.
				if (ret < size) {
					if (sleepCount++ > 50) {
						break;
					}
					Log.d("Speaker", "no enough data: " + size + "; sleepcount: "+sleepCount);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					Log.d("Speaker", "run " + ret + "<" + size);
				}else{
					sleepCount = 0;
				}
				if (first) {
					first = false;
				}
				// ret counts frames, so the byte length is ret * sampleSize.
				mPlayer.write(audioData, 0, ret * sampleSize);
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		mPlayer.stop();
		Log.e("AudioNodeSpeaker", "Thread exit");
	}
	
	public void changeLastPlaybackHeadPosition(){
		if (mPlayer != null) {
			lastPlaybackHeadPosition = mPlayer.getPlaybackHeadPosition();
		}
	}
	
	public long getCurrentPlaybackTime() {
		long time = 0;
		if (mPlayer != null) {
			// Frames since the changeLastPlaybackHeadPosition snapshot, clamped to 0 if the head
			// is behind it, then converted to milliseconds, e.g. 22050 frames at 44100 Hz give 500
			// ms.
			long offset = mPlayer.getPlaybackHeadPosition() - lastPlaybackHeadPosition;
			if (offset < 0) {
				offset = 0;
			}
			time = (long) (1000 * ((double) offset / (double) m_streamDescription
					.getSampleRate()));
		}
		return time;
	}
	
	public long getTotalPlaybackTime() {
		long time = 0;
		if (mPlayer != null) {
			time = (long) (1000 * ((double) mPlayer.getPlaybackHeadPosition() /
					(double) m_streamDescription.getSampleRate()));
		}
		return time;
	}

	public long getLastTotalPlayTime() {
		return lastTotalPlayTime;
	}

	public void setLastTotalPlayTime(long lastTotalPlayTime) {
		this.lastTotalPlayTime = lastTotalPlayTime;
	}
	
	public long getLastSystemTime() {
		return lastSystemTime;
	}

	public void setLastSystemTime(long lastSystemTime) {
		this.lastSystemTime = lastSystemTime;
	}
	
}
