/*
 * Captures microphone PCM with AudioRecord on its own high-priority thread and pushes it into
 * native storage with write, while render pulls frames back out with read for the downstream
 * graph. prepare builds the recorder and resampler, and startNode starts recording and the capture
 * thread. stopNode signals, wakes and joins that thread, and pause toggles a wait inside the
 * capture loop. A karaoke helper is opened on each start and closed on stop; effect and volume
 * settings made while it is absent are cached and replayed when it opens.
 */
package com.garretra.songstudio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;
import com.vivo.mediatune.KaraokeMediaHelper;

import java.util.Arrays;

public class AudioNodeMic extends AudioNode implements AudioRecord.OnRecordPositionUpdateListener, Runnable {
	private native void init(int buffers);
	private native void dealloc();
	public native void reset();
	private native void cutBuffer(int ms);
	
	/**
	 * Lengths here are in samples, not bytes: run divides its byte count by inputSampleSize before
	 * calling write, and render compares the result of read with the requested frames.
	 */
	private native int read(byte[] data, int offset, int length);
	private native int write(byte[] data, int offset, int length);
	private native void stop();
	private native void setInputFrameSize(int size);

	int mInSampleRate = 44100;
	RenderCallback callback;
	AudioRecord mRecord;
	boolean firstTime = true;
	long skipframes = 0;
	volatile boolean shouldStop = false;
	int inputSampleSize = 2;
	Thread mThread;
	boolean isRunning = false;
	/**
	 * Bumped by prepare and startNode. A stop message carries the value current when it was sent,
	 * and handleMessage acts only if it still matches, so stop requests from an earlier session
	 * are dropped.
	 */
	private int signature = 0;
	private KaraokeMediaHelper mKaraokeHelper = null;
	// 录音异常描述类型
	public enum RecordErrorException{
		MIC_REUSEED,
		MIC_NOT_ALLOW,
		MIC_ERROR
	}

	// 录音异常回调interface
	public interface RecordException {
		public void OnException(RecordErrorException recorderror);
	};

	private RecordException mRecordException = new RecordException() {
		@Override
		public void OnException(RecordErrorException recorderror) {
			ULog.d("luolei", "inner exception: " + recorderror);
		}
	};
	
	public AudioNodeMic() {
		super();
		setType(AudioNodeType.AudioNodeType_Mic);
		init(8192);
	}
	
	public void setRecordException(RecordException recordexcetption)
	{
		ULog.d("luolei", "set Exception: " + recordexcetption);
		if(recordexcetption != null)
		{
			mRecordException = recordexcetption;
		}

	}

	@SuppressLint("Assert")
	@Override
	public void setRenderCallback(int bus, RenderCallback callback) {
		assert(bus == 0);
		this.callback = callback;
	}

	/**
	 * While not running, only the base effect pass runs and frames is returned unchanged. While
	 * running, a short read returns early without the callback or the effect, so the caller sees
	 * the shortfall, for example 300 returned for 512 requested.
	 */
	@Override
	public int render(byte[] outputData, int frames) {
		if(!isRunning) {
			frames = super.render(outputData, frames);
		} else {
			int bin = read(outputData, 0, frames);
			
			if (bin < frames) {
				return bin;
			}
			
			if (callback != null) {
				callback.renderCallback(0, outputData, bin);
			}
			
			frames = super.render(outputData, bin);
		}
		return frames;
	}
	
	/**
	 * The local sampleSize is in bits and shadows the inherited field that super has already set.
	 * An mAudioFormat of 0 means one byte per sample and any other value means two, and the native
	 * side is told that size.
	 */
	@Override
	public void setOutputStreamFormat(StreamDescription sd) {
		super.setOutputStreamFormat(sd);
		int sampleSize;
		if (m_streamDescription.mAudioFormat == 0) {
			sampleSize = 8;
		} else {
			sampleSize = 16;
		}
		inputSampleSize = sampleSize/8;
		setInputFrameSize(inputSampleSize);
	}
	
	/**
	 * A recorder is created only when none exists. run releases it and clears mRecord on exit, so
	 * each session needs prepare again before startNode can start a thread.
	 */
	public void prepare() {
		
		reset();
		
		signature ++;
		
		if (mRecord == null) {
			int rate = mInSampleRate;
			int channel = AudioFormat.CHANNEL_IN_MONO;
			int format;
			int sampleSize;
			if (m_streamDescription.mAudioFormat == 0) {
				format = AudioFormat.ENCODING_PCM_8BIT;
				sampleSize = 8;
			} else {
				format = AudioFormat.ENCODING_PCM_16BIT;
				sampleSize = 16;
			}
			inputSampleSize = sampleSize/8;
			setInputFrameSize(inputSampleSize);
			// getMinBufferSize returns a byte count, or a negative error code for an unsupported
			// configuration. In that case MIC_ERROR is reported, mRecord stays null and startNode
			// starts no thread, although the resampler is still set up.
			int minSize = AudioRecord.getMinBufferSize(rate, channel, format);
			if (minSize <= 0) {
				ULog.d("AudioNodeMic", "minSize: " + minSize + "; rate: " + rate + "; channel: " + channel + "; format: " + format);
				if (mRecordException != null) {
					mRecordException.OnException(RecordErrorException.MIC_ERROR);
				}
			}
			if (minSize > 0) {
				mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channel, format, minSize);
			}

			skipframes = minSize/2;
			initResample(2, sampleSize, 1, m_streamDescription.mSampleRate, mInSampleRate);
		} else {
			ULog.d("AudioNodeMic", "Already started");
		}
	}
	boolean first = true;
	private int rendercount = 0;
	/**
	 * The helper is opened first; the reset and the signature bump come after it. Recording starts
	 * here unless the SystemDevice flag defers it to run. If the start fails, MIC_REUSEED is
	 * reported but the thread still runs, and its loop keeps retrying startRecording.
	 */
	@Override
	public void startNode() {
		startVivoKaraoke();
		super.startNode();
	    firstTime = true;
		reset();
		signature ++;
		rendercount = 0;
		ULog.d("luoleistartNode", "mRecord = " + mRecord);
		if (mRecord != null) {
			if (!SystemDevice.getInstance().isMeizu3) {
			    try {
			    	mRecord.startRecording();
				} catch (Exception e) {
					ULog.d("luoleistartNode", "xxx", e);
					e.printStackTrace();
					if (mRecordException != null) {
						mRecordException.OnException(RecordErrorException.MIC_REUSEED);
					}
				}
			}
			isRunning = true;
			mThread = new Thread(this);
			mThread.setPriority(Thread.MAX_PRIORITY);
			mThread.start();
		}
	}

	/**
	 * Closes any earlier helper, opens the device with fixed parameters, then replays the cached
	 * effect and volumes, which setInputVolume now forwards because the helper is set. If the
	 * helper is not in KTV mode, it is closed again at once, so later settings go back to being
	 * cached. An ACException is only printed.
	 */
	private void startVivoKaraoke(){
		ULog.d("luoleivivo", "startVivoKaraoke");
		if (mKaraokeHelper != null) {
			stopVivoKaraoke();
		}
		try {
			mKaraokeHelper = new KaraokeMediaHelper(KShareApplication.getInstance().getApp());
			mKaraokeHelper.openKTVDevice();
			mKaraokeHelper.setVoiceOutParam(2);
			mKaraokeHelper.setPlayFeedbackParam(1);

			mKaraokeHelper.setKTVNSMode(0);

			// apply settings that were requested before the helper existed
			if (initPreMode >= 0) {
				setEffectParam(initPreMode);
			}
			setInputVolume(1, initRecordVol);
			setInputVolume(0, initSongVol);


			if(mKaraokeHelper.isKTVMode()){
				PreferencesUtils.savePrefBooleanWriteable(KShareApplication.getInstance().getApp(), "vivo_karaoke",mKaraokeHelper.isKTVMode());
			}
			else {
				stopVivoKaraoke();
			}
		} catch (ACException e) {
			e.printStackTrace();
		}
	}

	private void stopVivoKaraoke() {
		ULog.d("luoleivivo", "stopVivoKaraoke");
		if (mKaraokeHelper != null) {
			mKaraokeHelper.setVoiceOutParam(0);
			mKaraokeHelper.setPlayFeedbackParam(0);
			mKaraokeHelper.setKTVNSMode(0);
			mKaraokeHelper.closeKTVDevice();
			mKaraokeHelper = null;
		}
	}
	private boolean isVivoKaraoke(){
		if(mKaraokeHelper != null){
			return mKaraokeHelper.isKTVMode();
		}else {
			return false;
		}
	}

	/**
	 * Without a helper, this clears the cached effect so the next start does not replay it. With a
	 * helper, false switches to originalSound and true changes nothing.
	 */
	public void enableEffect(boolean isenable){
		ULog.d("luoleivivo", "enableEffect: " + isenable);
		if(mKaraokeHelper == null){
			initPreMode = -1;
			return;
		}
		if(!isenable){
			originalSound();
		}
	}

	private void originalSound() {
		if(mKaraokeHelper != null){
			mKaraokeHelper.setPreModeParam(1);
			mKaraokeHelper.setFbDlyParam(0);
			mKaraokeHelper.setFbGainParam(0);
			mKaraokeHelper.setRoomTypeParam(5);
		}
	}
	/**
	 * Effects 0, 1 and 2 all map to preset 4, effect 3 maps to preset 1, and 4 or any other value
	 * falls to originalSound. Without a helper the raw value is cached: calling this with 3 before
	 * a start leads to setPreModeParam(1) once the helper opens.
	 */
	public void setEffectParam(int effect) {
		ULog.d("luoleivivo", "setEffectParam: " + effect);
		if(mKaraokeHelper != null){
			int param = -1;
			switch (effect) {
				case 0: // music hall
					param = 4;
					break;
				case 1: // small hall
					param = 4;
					break;
				case 2: // big room
					param = 4;
					break;
				case 3: // small room
					param = 1;
					break;
				case 4: // original
					param = -1;
					break;
				default:
					break;
			}
			if (param > 0) {
				mKaraokeHelper.setPreModeParam(param);
			} else {
				originalSound();
			}
		} else {
			initPreMode = effect;
		}
	}
	
	public void changeVoicePlayBack(int target){
		if(mKaraokeHelper != null){
			mKaraokeHelper.setPlayFeedbackParam(target);
		}
	}
	
	private float initSongVol = 0.7f;
	private float initRecordVol = 0.7f;
	/**
	 * Volume is scaled by 12 and truncated, so 0.7 gives 8, and the microphone bus sets both the
	 * mic and the echo level. Without a helper, buses 0 and 1 are cached for replay and other
	 * buses are ignored.
	 */
	@Override
	public void setInputVolume(int bus, float volume) {
		if(mKaraokeHelper != null){
			int param = 0;
			switch (bus) {
				case 0: //背景音乐
					param = (int)(12 * volume);
					mKaraokeHelper.setMusicVolParam(param);
					break;
				case 1: // 麦克风 
					param = (int)(12 * volume);
					mKaraokeHelper.setMicVolParam(param);
					mKaraokeHelper.setEchoVolParam(param);
					break;
				default:
					break;
			}
		}else{
			switch (bus) {
			case 0: //背景音乐
				initSongVol = volume;
				break;
			case 1: // 麦克风
				initRecordVol = volume;
				break;
			default:
				break;
		}
		}
	}
	
	
	int initPreMode = -1;
	
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so a stop sent
	 * through syncStop runs stopNode on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == signature) {
				stopNode();
			}
		}
	};
	
	public void syncStop() {
		mHandler.sendEmptyMessage(signature);
	}
	
	/**
	 * The wake-up must come before join, or join would wait on a thread still blocked in wait.
	 * isRunning is cleared by the capture thread itself on exit, and the helper is closed even if
	 * capture was not running.
	 */
	@Override
	public void stopNode() {
		super.stopNode();
		if (isRunning) {
			shouldStop = true;
			stop();
			// A paused capture thread is woken so that it sees the stop.
			synchronized (this) {
				paused = false;
				notify();
			}
			try {
				if (mThread != null) {
					mThread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			shouldStop = false;
			onFinished();
		}
		stopVivoKaraoke();
	}
	
	boolean paused = false;
	
	/**
	 * Each call flips paused, and resuming notifies the waiting thread. The loop checks the flag
	 * once per pass, so a pause takes effect after the current read. Calls are ignored while not
	 * running.
	 */
	public void pause() {
		if (isRunning) {
			synchronized (this) {
				if (paused) {
					notify();
				}
				paused = !paused;
			}
		}
	}
	
	/**
	 * Milliseconds covered by the minimum recorder buffer, counting 2 bytes per frame: a minSize
	 * of 3528 at 44100 Hz gives 3528000 / 88200 = 40 ms.
	 */
	public long getLatency() {
		int rate = mInSampleRate;
		int channel = AudioFormat.CHANNEL_IN_MONO;
		int format;
		if (m_streamDescription.mAudioFormat == 0) {
			format = AudioFormat.ENCODING_PCM_8BIT;
		} else {
			format = AudioFormat.ENCODING_PCM_16BIT;
		}
		int minSize = AudioRecord.getMinBufferSize(rate, channel, format);
		long ret = minSize * 1000 / (rate * 2);
		ULog.d("AudioNodeMic", "latency: " + ret + "ms");
		return ret;
	}

	@Override
	public void onMarkerReached(AudioRecord recorder) {
		ULog.d("AudioNodeMic", "first frame came");
	}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		
	}

	public void cutBuffer() {
		this.cutBuffer(0);
	}
	
	private int recorderSize = 0;
	@Override
	protected void finalize() throws Throwable {
		dealloc();
		super.finalize();
	}
	
	/**
	 * Each pass reads up to 1024 bytes and writes them as samples, so with 16-bit input 1024 bytes
	 * become 512 samples. On exit the recorder is stopped, released and cleared, and isRunning
	 * drops to false.
	 */
	@Override
	public void run() {
		
		byte[] buffer = new byte[1024];
		int LastStatue = -100;
		int sampleSize;
		if (m_streamDescription.mAudioFormat == 0) {
			sampleSize = 8;
		} else {
			sampleSize = 16;
		}
		if (mRecord != null) {
			// With the SystemDevice flag set, recording starts on this thread instead. A failure
			// reports MIC_REUSEED, releases the recorder and exits before the loop.
			if (SystemDevice.getInstance().isMeizu3) {
				try {
					mRecord.startRecording();
				} catch (Exception e) {
					ULog.d("luoleistartNode", "xxx", e);
					e.printStackTrace();
					if (mRecordException != null) {
						mRecordException.OnException(RecordErrorException.MIC_REUSEED);
					}
					mRecord.release();
					mRecord = null;
					isRunning = false;
					return;
				}
			}
			inputSampleSize = sampleSize/8;
			setInputFrameSize(inputSampleSize);
			ULog.d("AudioNodeMic", "Thread start");
			int startCount = 0;
			while (true) {
				if (shouldStop) {
					break;
				}
				
				synchronized (this) {
					if (paused) {
						try {
							this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				

				int bin = 0;
				// A stopped recorder is restarted on each pass, and MIC_NOT_ALLOW is reported at
				// attempts 20, 2020, 4020 and so on. Meanwhile bin stays 0 and becomes -1 below,
				// so silence keeps flowing downstream.
				if(mRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED){
					try {
						mRecord.startRecording();
					} catch (Exception e) {
						ULog.d("luoleistartNode", "restart", e);
					}
					startCount ++;
					if (startCount % 2000 == 20) {
						if (mRecordException != null) {
							mRecordException.OnException(RecordErrorException.MIC_NOT_ALLOW);
						}
					}
				} else {
					bin = mRecord.read(buffer, 0, buffer.length);
					// The log line, and MIC_NOT_ALLOW for a negative result, fire only when the
					// read result changes, so a repeating error is reported once.
					if (LastStatue != bin) {
						ULog.d("luoleistartNode", "read buffer: " + bin + "; status: " + mRecord.getState() + "; recording: " + mRecord.getRecordingState());
						LastStatue = bin;
						if (bin < 0 && mRecordException != null) {
							mRecordException.OnException(RecordErrorException.MIC_NOT_ALLOW);
						}
					}
				}
				// A zero read while still recording writes nothing and loops again.
				if (bin == 0) {
					if (mRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
						bin = -1;
					} else {
						continue;
					}
				}
				// no data available: feed silence instead
				if (bin < 0) {
					Arrays.fill(buffer, (byte)0);
					bin = buffer.length;
				}
				
				write(buffer, 0, bin/inputSampleSize);
			}
			mRecord.stop();
			mRecord.release();
			mRecord = null;
			isRunning = false;
			ULog.d("AudioNodeMic", "Thread exit");
		}
	}

}
