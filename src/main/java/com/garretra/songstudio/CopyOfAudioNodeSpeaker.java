/*
 * Streams PCM from an upstream AudioNode and an optional RenderCallback to an Android AudioTrack.
 * prepare stops any earlier worker, releases the old track, creates a new one from
 * m_streamDescription and starts a worker thread. The worker's run loop renders a buffer and
 * writes it to the track only while the track is playing. startNode begins playback, and stopNode,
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

import com.garretra.kshare.utils.ULog;

@SuppressLint("Assert") public class CopyOfAudioNodeSpeaker extends AudioNode implements AudioTrack.OnPlaybackPositionUpdateListener, Runnable{
	
	private static final String TAG = "CopyOfAudioNodeSpeaker";

	AudioTrack mPlayer;

	RenderCallback callback;

	AudioNode mInputNode;

	int mStatus = 0;

	boolean isRunning = false;

	Thread mThread;

	private int minSize;

	public CopyOfAudioNodeSpeaker() {

		super();

		this.setType(AudioNode.AudioNodeType.AudioNodeType_Speaker);

	}

	public int getStatus() {

		return mStatus;

	}

	/**
	 * The callback runs only when the input node filled the whole request, and its count then
	 * replaces the input's; with no input node ret stays 0.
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

			// Raising shouldStop and joining the old worker before release keeps the old loop from
			// writing to a released track; shouldStop is cleared afterwards so the new worker's
			// loop runs.
			if (mPlayer != null) {
				shouldStop = true;
				try {
					mThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mPlayer.release();
			}

			shouldStop = false;

			// Five times the platform minimum, e.g. a 3528-byte minimum gives 17640 bytes.
			minSize = AudioTrack.getMinBufferSize(

					m_streamDescription.mSampleRate, channel, audioFomat)

					* 5;

			mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,

					m_streamDescription.mSampleRate, channel, audioFomat,

					minSize, AudioTrack.MODE_STREAM);

			ULog.d(TAG, "mPlayer: "+m_streamDescription.mSampleRate+"; channel: "+channel+"; format: "+audioFomat);

			// onMarkerReached fires once frame 1 has played, setting mStatus to 1.
			mPlayer.setNotificationMarkerPosition(1);// 第一帧到达

			mPlayer.setPositionNotificationPeriod(512);

			mPlayer.setPlaybackPositionUpdateListener(this);

			mThread = new Thread(this);

			mThread.setPriority(Thread.MAX_PRIORITY);

			mThread.start();

		}

	}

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

	public void startNode() {
		if (!isRunning) {
			// Bumping signature makes any syncStop message still pending from before this start no
			// longer match.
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
		// startNode has run since; the stop runs on the handler's Looper thread.
		mHandler.sendEmptyMessage(signature);

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == signature)

				stopNode();

		};

	};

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

	public long getLatency() {

		int channel = 0;

		if (m_streamDescription.mChannels == 1) {
			channel = AudioFormat.CHANNEL_OUT_MONO;
		}
		else{
			channel = AudioFormat.CHANNEL_IN_STEREO;
		}

		int audioFomat = 0;

		if (m_streamDescription.mAudioFormat == 0) {

			// 位深

			audioFomat = AudioFormat.ENCODING_PCM_8BIT;

		} else {

			audioFomat = AudioFormat.ENCODING_PCM_16BIT;

		}

		int minSize = AudioTrack.getMinBufferSize(

				m_streamDescription.mSampleRate, channel, audioFomat);

		// Integer milliseconds from the unscaled minimum buffer, e.g. 7056 bytes at 44100 Hz with
		// getSampleSize() of 4 gives 7056000 / 176400 = 40.
		long ret = 1000 * minSize

				/ (m_streamDescription.mSampleRate * m_streamDescription

						.getSampleSize());

		ULog.d("AudioNodeSpeaker", "latency: " + ret + "ms");

		return ret;

	}

	/**
	 * Volatile because prepare and stopNode write it while the worker loop reads it.
	 */
	volatile boolean shouldStop = false;
	public int writeSize = 0;

	@Override
	public void run() {

		ULog.d("AudioNodeSpeaker", "Thread running");
		boolean first = true;

		int size = 1024;

		final byte[] audioData = new byte[size * sampleSize];

		int ret, haswrite;

		while (!shouldStop) {
			if (mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				writeSize += size;
				// Requests size*sampleSize, the buffer's byte length, and the write loop below
				// uses ret as a byte count.
				ret = render(audioData, size*sampleSize);
				ULog.d(TAG, "ret: "+ret);

				if (first) {
					first = false;
				}

				haswrite = 0;

				// Repeats write until all ret bytes are queued, advancing the offset by each
				// partial count; a negative return, which is an AudioTrack error code, or a raised
				// shouldStop ends it early.
				while(haswrite < ret && !shouldStop){
					int count = mPlayer.write(audioData, haswrite, ret-haswrite);
					if (count < 0) {
						break;
					}
					haswrite += count;
					ULog.d(TAG, "haswrite: "+haswrite);
				}
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		mPlayer.stop();
		ULog.d("AudioNodeSpeaker", "Thread exit");
	}
	
	public long getCurrentPlaybackTime() {
		long time = 0;
		if (mPlayer != null) {
			// Milliseconds since the track's head position was zero, e.g. 88200 frames at 44100 Hz
			// give 2000 ms.
			time = (long) (1000 * ((double) mPlayer.getPlaybackHeadPosition() /
					(double) m_streamDescription.getSampleRate()));
		}
		return time;
	}
}
