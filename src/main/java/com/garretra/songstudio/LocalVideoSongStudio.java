/*
 * Records a karaoke take to a local video file by playing a decoded backing track, mixing in the
 * microphone and handing the mixed audio and camera frames to RTMP client channels that write the
 * file. The constructor wires the audio graph once. The speaker pulls from mixer1 (song on bus 0,
 * mic on bus 1), and mix1Callback copies each bus into fifo and fifo1. The encoder pulls from
 * mixer, whose buses read those fifos back through mixCallbackRT. initInOutVideo must be called
 * before record(), and stop() or retry() tears the channels down. Finish events from the nodes are
 * counted until a status-dependent total is reached, then the finish listener fires and status
 * becomes Stopped.
 */
package com.garretra.songstudio;

import cn.symetix.aichang.rtmpclient.LocalAudioPubChannel;
import cn.symetix.aichang.rtmpclient.LocalVideoPubChannel;
import cn.symetix.aichang.rtmpclient.PubInterface;
import cn.symetix.aichang.rtmpclient.RtmpClientManager2;
import cn.symetix.aichang.rtmpclient.VideoPlayerInterface;
import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.utils.YUVUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalVideoSongStudio extends BaseSongStudio {
	public static final String TAG = "SongStudio";
	static {
		// The native library is loaded before any instance exists; the assignment to the
		// later-declared static is legal here and, since that declaration has no initializer,
		// MIN_DELAY_TIME stays 30.
		System.loadLibrary("ffmpeg_jni");
		MIN_DELAY_TIME = 30;
	}
	private FFAudioDecoder decoder = new FFAudioDecoder();
	private RtmpClientAudioEncoder encoder = new RtmpClientAudioEncoder();
	private RtmpClientVideoEncoder videoencoder = new RtmpClientVideoEncoder();
	private AudioNodeSpeaker speaker = new AudioNodeSpeaker();
	private AudioNodeMixer mixer = new AudioNodeMixer();
	/**
	 * Second mixer feeding the speaker: bus 0 carries the decoder, bus 1 the mic, and its
	 * callbacks copy both into the fifos.
	 */
	private AudioNodeMixer mixer1 = new AudioNodeMixer();
	private AudioNodeMic mic = new AudioNodeMic();
	private AudioNodeStub stub = new AudioNodeStub();
	/**
	 * fifo holds song-bus bytes and fifo1 voice-bus bytes; mix1Callback writes them on the
	 * playback thread and mixCallbackRT reads them for the encoder, each sized in configRealTime.
	 */
	AudioWrapBuffer fifo;
	AudioWrapBuffer fifo1;
	boolean isHeadPhone = false;

	boolean isRealTime = false;

	/**
	 * Milliseconds: a positive value drops that much voice at the start, a negative value pads
	 * fifo1 with that much silence; read only by record().
	 */
	long skipTime = 0;
	boolean isTimeAdjusted = false;
	
	public static final int songBus = 0;
	public static final int recordBus = 1;
	
	/**
	 * Voice frames seen by mix1Callback while the mic runs and isReady is set, skipped frames
	 * included; getDuration switches to it once non-zero.
	 */
	long totalFrame = 0;
	
	long savedFrame = 0;

	/**
	 * Voice frames still to discard, loaded from skipTime in record() and counted down per
	 * callback; it can end below zero.
	 */
	long skipFrame = 0;

	boolean imStop = true;
	boolean isReady = false;

	private static long MIN_DELAY_TIME;

	public LocalVideoSongStudio(Song song, boolean isRealTime) {
		this.song = song;
		this.isRealTime = isRealTime;
		try {
			mixedSong = (Song) song.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			mixedSong = new Song();
		}
		configRealTime();
	}

	private int mWidth, mHeight;
	private int mOutWidth, mOutHeight;

	/**
	 * Stores the input and output frame sizes that initInOutVideo's caller must supply before
	 * record(), because initRtmpClient passes them to startLocalFile.
	 */
	public void initInOutVideo(int width, int height, int outwidth, int outheight) {
		mWidth = width;
		mHeight = height;
		mOutWidth = outwidth;
		mOutHeight = outheight;
	}
	
	private VideoPlayerInterface mPlayView = null;
	public LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;

	public void attachPlayView(VideoPlayerInterface playview) {
		mPlayView = playview;
	}

	@Override
	public void setSkipTime(long time) {
		skipTime = time;
	}

	@Override
	public void onValueChanged(String key, Object value) {
		if (status == SongStudioStatus.Recording) {
			if (key.equals("headphone")) {
				isHeadPhone = (Boolean) value;
				if (isHeadPhone) {
					mic.changeVoicePlayBack(1);
				} else {
					mic.changeVoicePlayBack(0);
				}
				ULog.d("jdoeonvaluechanged", "headPhone: " + isHeadPhone + "; isRealTime: " + isRealTime);
				if (!isRealTime) {
					mixer1.disableBus(1, true);
				} else if (!isHeadPhone) {
					mixer1.disableBus(1, true);
				} else {
					mixer1.disableBus(1, false);
				}
			}
		}
	}

	AudioNode.RenderCallback mixCallbackRT = new AudioNode.RenderCallback() {

		@Override
		public int renderCallback(int busNum, byte[] outputData, int frames) {
			// Feeds mixer's buses from the fifos: bus 0 reads fifo, any other bus fifo1. Outside
			// Recording it reports the whole request as served without touching the buffer.
			AudioWrapBuffer ff;
			if (busNum == 0) {
				ff = fifo;
			} else {
				ff = fifo1;
			}
			if (status != SongStudioStatus.Recording) {
				return frames;
			} else {
				// wait until the fifo holds a full buffer, unless the decoder has finished and drained
				while ((decoder.getStatus() != 6 || decoder.getBufferUsedSize() >= (mixerFrameSize * frames))
						&& ff.contentSize() < (mixerFrameSize * frames)
						&& status == SongStudioStatus.Recording) {
					// The loop sleeps half a buffer's duration per pass until the fifo holds
					// frames × mixerFrameSize bytes. It stops early only when the decoder reports
					// status 6 with less than that buffered, or recording ends.
					long millsByFrame = mixer.getOutputStreamFormat().getMillsByFrame(frames);
					try {
						Thread.sleep(millsByFrame / 2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				int i = ff.read(outputData, (mixerFrameSize * frames))
						/ (mixerFrameSize);

				// A short read means the source ran dry, so mic and speaker are stopped; their
				// finish events then drive flistener. The returned count is the frames actually
				// read.
				if (i < frames) {
					if (status == SongStudioStatus.Recording) {
						if (mic.isRunning)
							mic.syncStop();
						speaker.syncStop();
					}
				}
				return i;
			}
		}
	};
	
	protected boolean recordBufferBus1 = true;
	protected boolean songBufferBus1 = true;


	/**
	 * Copies the data each mixer1 bus delivers into its fifo. Voice frames are copied only while
	 * the mic runs and isReady is true, and are dropped while skipFrame is positive. The returned
	 * count shrinks when the fifo accepts fewer bytes than offered.
	 */
	AudioNode.RenderCallback mix1Callback = new AudioNode.RenderCallback() {
		@Override
		public int renderCallback(int busNum, byte[] outputData, int frames) {

			if (status != SongStudioStatus.Recording) {
				return frames;
			} else {
				AudioWrapBuffer ff;
				if (busNum == 0) {
					ff = fifo;
				} else {
					ff = fifo1;
				}
				if (busNum == 1) {
					if (mic.isRunning) {
						 if (isReady) {
							 totalFrame += frames;
							 if (skipFrame > 0) {
								skipFrame -= frames;
							 } else {
								 frames = ff.write(outputData, (mixer1.getSampleSize() * frames))
										 / (mixer1.getSampleSize());
							 }
						}
					}
				} else if (busNum == 0) {
					frames = ff.write(outputData, (mixer1.getSampleSize() * frames)) / (mixer1.getSampleSize());
				}
				return frames;
			}
		}
	};

	/**
	 * Passes every frame through unchanged whatever the status.
	 */
	AudioNode.RenderCallback micCallback = new AudioNode.RenderCallback() {
		@Override
		public int renderCallback(int busNum, byte[] outputData, int frames) {

			if (status != SongStudioStatus.Recording) {
				return frames;
			} else {

				return frames;
			}
		}
	};

	/**
	 * Counts finish events from speaker, mic, decoder and encoder nodes; reset to zero once the
	 * quit count is reached.
	 */
	int finishFlag = 0;
	public int savingQuitCount = 3;

	// InterruptListener
	AudioNode.InterruptListener interruptlistener = new AudioNode.InterruptListener() {
		@Override
		public void onInterrupted(AudioNode node, AudioNode.InterruptAction action) {
			if (onInterruptListener != null) {
				onInterruptListener.OnInterrupted(LocalVideoSongStudio.this, action);
			}
		}
	};

	// Finish Listener
	AudioNode.FinishListener flistener = new AudioNode.FinishListener() {
		// The quit count is 4 when Recording or in any unlisted status, 2 when Previewing (speaker
		// and decoder only), and savingQuitCount when Saving. Finishes from other node types, such
		// as the mixer, are ignored. The listener runs before status becomes Stopped, so it still
		// sees the old status.
		@Override
		public void onFinished(AudioNode node) {
			ULog.d(TAG, "onFinished status = " + status + " :" + node.getClass());
			int quitCount;
			switch (status) {
			case Recording:
				quitCount = 4;
				break;
			case Previewing:
				quitCount = 2;
				break;
			case Saving:
				quitCount = savingQuitCount;
				break;
			default:
				quitCount = 4;
			}
			AudioNode.AudioNodeType type = node.getType();
			switch (type) {
			case AudioNodeType_Speaker:
			case AudioNodeType_Mic:
			case AudioNodeType_Decoder:
			case AudioNodeType_Encoder:
				finishFlag++;
				break;
			default:
				break;
			}
			if (finishFlag == quitCount) {
				finishFlag = 0;
				if (onFinishListener != null) {
					ULog.d(TAG, "Saving onFinishListener status = " + status);
					onFinishListener.onFinished(LocalVideoSongStudio.this);
				}
				status = SongStudioStatus.Stopped;
			}
		}
	};

	FFAudioDecoder.DecodeListener decodeListener = new FFAudioDecoder.DecodeListener() {

		@Override
		public void onStatusChanged(FFAudioDecoder decoder) {
		}
	};

	StreamDescription sd_24K = new StreamDescription(24000, 2, 1);
	StreamDescription sd_44K = new StreamDescription(44100, 2, 1);


	/**
	 * Called once from the constructor to attach listeners, the reverb effect and the callbacks,
	 * and to set every node to the 24 kHz description.
	 */
	void configRealTime() {
		decoder.setFinishListener(flistener);
		decoder.setDecodeListener(decodeListener);
		mixer.setFinishListener(flistener);
		speaker.setFinishListener(flistener);

		encoder.setFinishListener(flistener);
		encoder.setInterruptListener(interruptlistener);

		mic.setFinishListener(flistener);
		// Effect
		effect.attachEffect("reverb");
		effect.setEffectParam(1);
		mic.attachEffect(effect);
		mic.setRenderCallback(0, micCallback);
		mic.setRecordException(mRecordException);
		mixer1.setOutputStreamFormat(sd_24K);
		mixer1.setInputBusNumber(2);
		mixer1.setRenderCallback(0, mix1Callback);
		mixer1.setRenderCallback(1, mix1Callback);
		mixer1.isDebug = true;

		mixer.setOutputStreamFormat(sd_24K);
		mixer.setInputBusNumber(2);
		mixer.setRenderCallback(recordBus, mixCallbackRT);

		// Cached bytes per frame of mixer's output, used to turn frame counts into fifo byte
		// counts.
		mixerFrameSize = mixer.getOutputStreamFormat().getSampleSize();

		mic.setOutputStreamFormat(sd_24K);
		speaker.setOutputStreamFormat(sd_24K);

		// Playback pulls mixer1, which triggers the mix1Callback tap, while the encoder pulls
		// mixer, which drains the fifos; the speaker therefore paces the whole chain.
		speaker.setInputNode(songBus, mixer1);
		encoder.setInputNode(songBus, mixer);
		long millsByFrame = 0;

		millsByFrame += speaker.getLatency();
		millsByFrame += mic.getLatency();
		latency = sd_24K.getByteSize(millsByFrame);
		// The final latency is the byte size of 1000 ms, so each fifo holds two seconds of audio.
		millsByFrame = 1000;
		latency = sd_24K.getByteSize(millsByFrame);
		fifo = new AudioWrapBuffer(latency * 2);
		fifo1 = new AudioWrapBuffer(latency * 2);
	}

	private PubInterface mAudioInput = null;
	private PubInterface mVideoInput = null;
	private boolean EffectEnable = false;

	/**
	 * Creates local audio and video channels with sid and cid 2, stops any channel left from an
	 * earlier take, registers both with the shared manager and starts them. It then starts file
	 * output to mixedSong.recordFileURL. Any exception propagates to record().
	 */
	public void initRtmpClient() throws Exception {
		LocalAudioPubChannel audiochannel = new LocalAudioPubChannel("local", null);
		audiochannel.setSid(2);
		audiochannel.setCid(2);
		LocalVideoPubChannel videochannel = new LocalVideoPubChannel("local", null);
		videochannel.setSid(2);
		videochannel.setCid(2);
		
		RtmpClientManager2 manager = RtmpClientManager2.getInstance();
		
		if (audiochannel != null) {
			ULog.d("jdoe", "audiochannel sid: " + audiochannel.getSid() + "; cid: " + audiochannel.getCid());
			if (mAudioInput != null) {
				mAudioInput.stop();
				mAudioInput = null;
			}
			audiochannel.updateManager(manager);
			mAudioInput = audiochannel;
			audiochannel.startChannel();
		}
		
		if (videochannel != null) {
			ULog.d("jdoe", "videochannel sid: " + videochannel.getSid() + "; cid: " + videochannel.getCid());
			if (mVideoInput != null) {
				mVideoInput.stop();
				mVideoInput = null;
			}
			videochannel.updateManager(manager);
			mVideoInput = videochannel;
			videochannel.startChannel();
		}
		
		manager.startManager();
		manager.startLocalFile(mixedSong.recordFileURL, mWidth, mHeight, mOutWidth, mOutHeight);
	}
	
	/**
	 * Stops both channels, then the manager connection and the local file. The fields keep their
	 * values, so repeated calls reach the same channels.
	 */
	public void stopRtmpClient() {
		if (mAudioInput != null)
			mAudioInput.stop();
		if (mVideoInput != null)
			mVideoInput.stop();
		
		RtmpClientManager2.getInstance().stopConnect(-1);
		ULog.d("jdoe", "stopLocalFile");
		RtmpClientManager2.getInstance().stopLocalFile();
		ULog.d("jdoe", "stopRtmpClient");
	}
	
	long lastPlayTime = 0;
	@Override
	public void record() {
		lastPlayTime = 0;
		// A failure here is printed, any channel already started is stopped, the failure is
		// reported as MIC_ERROR, and recording does not start.
		try {
			initRtmpClient();
		} catch (Exception e) {
			e.printStackTrace();
			stopRtmpClient();
			if (mRecordException != null)
				mRecordException.OnException(AudioNodeMic.RecordErrorException.MIC_ERROR);
			return;
		}
		status = SongStudioStatus.Recording;
		if (!isRealTime) {
			mixer1.disableBus(1, true);
		}
		fifo.clear();
		fifo1.clear();
		effect.reset();

		totalFrame = 0;
		// mixer's bus 0 gets no node, so its data comes only from mixCallbackRT reading fifo.
		mixer1.setInputNode(0, decoder);
		mixer.setInputNode(0, null);
		mixer.setRenderCallback(0, mixCallbackRT);

		decoder.setMod(mMod);

		if (song != null) {
			decoder.setDataSource(song.fileURL, sd_24K);
		}

		decoder.reset();
		decoder.startNode();
		
		encoder.setPubChannel(mAudioInput);
		if (mVideoInput != null) {
			videoencoder.setPubChannel(mVideoInput);
			videoencoder.stopNode();
			videoencoder.startNode();
		}

		mic.setRecordException(mRecordException);
		mic.reset();
		// Reapplies the last effect setting; EffectEnable survives between takes.
		enableEffect(EffectEnable);
		stub.attachEffect(null);

		if ((status == SongStudioStatus.Previewing) || (status == SongStudioStatus.Stopped)) {
			return;
		}

		mixer1.setInputNode(1, mic);
		if (skipTime > 0) {
			// Converts the positive skip into a sample count at 24 kHz for mix1Callback to
			// discard.
			skipFrame = sd_24K.getSamples(skipTime);

		} else if (skipTime < 0) {
			// pad the record fifo with silence
			long bytelen = sd_24K.getByteSize(-skipTime);
			// A zero-filled array of -skipTime milliseconds is written ahead of the voice,
			// delaying it relative to the song.
			byte data[] = new byte[(int) bytelen];
			fifo1.write(data, data.length);
		}

		ULog.d(TAG, "skipTime: " + skipTime);

		// Set before the mic starts so its first frames are counted and stored.
		isReady = true;
		speaker.prepare();
		mic.prepare();
		speaker.startNode();
		mic.startNode();

		// The listener is registered after the speaker starts. On the first marker the mic's
		// buffered input is cut and the encoder starts, unless a stop or preview intervened.
		speaker.setOnMarkerListen(new AudioNodeSpeaker.onMarkerListen() {

			@Override
			public void onMarkerFirst() {
				if (status != SongStudioStatus.Previewing && status != SongStudioStatus.Stopped) {
					ULog.d(TAG, "setOnMarkerListen: status " + status);
					mic.cutBuffer();
					encoder.startNode();
				}
			}
		});
	}

	public boolean isPlaying() {
		return speaker.isPlaying();
	}

	FileOutputStream mFile = null, mFile2 = null, mFile3 = null;

	private void closeFile(FileOutputStream file) {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void closeFile() {
		closeFile(mFile);
		closeFile(mFile2);
		closeFile(mFile3);
	}

	/**
	 * prevStatus is captured before any teardown so the switch acts on the state at entry. A
	 * public stop passes false, so the encoder gets stop(1) and status is left for flistener to
	 * set; retry passes true, giving stop(0) and an immediate Stopped.
	 */
	private void stop(boolean imStop) {

		ULog.d(TAG, "status " + status + " imstop " + imStop);
		
		SongStudioStatus prevStatus = status;
		
		closeFile();

		ULog.d(TAG, "jdoe stop: " + prevStatus);

		stopRtmpClient();

		switch (prevStatus) {
		case Recording:
			ULog.d(TAG, "prevStatus: Recording ;; stoprtmpclient()");
			stopRtmpClient();
			speaker.stopNode();
			decoder.stopNode();
			mic.stopNode();
			if (!imStop) {
				encoder.stop(1);
			} else {
				encoder.stop(0);
			}
			videoencoder.stopNode();
			if (mAudioInput != null)
				mAudioInput.stop();
			break;
		case Previewing:
			speaker.stopNode();
			decoder.stopNode();
			break;
		case Saving:
			break;
		default:
			break;
		}
		if (imStop) {
			status = SongStudioStatus.Stopped;
		}
	}

	@Override
	public void stop() {
		ULog.d(TAG, "jdoe localvideoSong stop");
		stop(false);
	}

	@Override
	public void retry() {
		stop(true);
		effect = new AudioEffect();
		effect.attachEffect("reverb");
		record();
	}

	public void prepareForPlay() {
		speaker.prepare();
		decoder.prepare();
	}

	/**
	 * Preview wires the decoder straight to speaker bus 0 in place of mixer1. Previewing status
	 * makes flistener wait for two finishes.
	 */
	public void play(String path) {
		status = SongStudioStatus.Previewing;

		decoder.prepare();
		decoder.setDataSource(path, sd_24K);
		speaker.setOutputStreamFormat(sd_24K);
		speaker.setInputNode(0, decoder);
		speaker.prepare();
		decoder.startNode();
		speaker.startNode();

	}

	AudioEffect effect = new AudioEffect();

	/**
	 * 
	 * enable audio effect.
	 * 
	 * @param EnableEffect
	 */
	@Override
	public void enableEffect(boolean EnableEffect) {
		// In Previewing or Saving the effect is attached to stub, otherwise to mic;
		// mic.enableEffect receives the flag in every state.
		AudioNode node;
		switch (status) {
		case Previewing:
		case Saving:
			node = stub;
			break;
		default:
			node = mic;
			break;
		}
		EffectEnable = EnableEffect;
		if (EnableEffect) {
			node.attachEffect(effect);
		} else {
			node.attachEffect(null);
		}
		mic.enableEffect(EnableEffect);
	}

	@Override
	public void setVolume(int busNum, float volume) {
		// For bus 1 while Recording with the "vivo_karaoke" preference on, both mixers stay at
		// unity gain and only the mic is scaled. The preference is read only while Recording, and
		// if it throws, no volume is changed.
		switch (busNum) {
		case 1:
			try {
				if (status == SongStudioStatus.Recording
						&& PreferencesUtils.loadPrefBooleanWriteable(KShareApplication.getInstance().getApp(), "vivo_karaoke", false)) {
					mixer.setInputVolume(busNum, (float) 1.0);
					mixer1.setInputVolume(busNum, (float) 1.0);
					mic.setInputVolume(busNum, volume);
				} else {
					mixer.setInputVolume(busNum, volume);
					mixer1.setInputVolume(busNum, volume);
					mic.setInputVolume(busNum, volume);
				}
			} catch (ACException e) {
				e.printStackTrace();
			}
			break;
		default:
			mixer.setInputVolume(busNum, volume);
			mixer1.setInputVolume(busNum, volume);
			mic.setInputVolume(busNum, volume);
			break;
		}
	}

	@Override
	public void setEffectParam(int effect) {
		// Parameter 4 turns the effect off; any other value enables it and is passed to both the
		// effect and the mic.
		if (effect == 4) {
			enableEffect(false);
		} else {
			enableEffect(true);
			this.effect.setEffectParam(effect);
			this.mic.setEffectParam(effect);
		}
	}

	@Override
	public long getDuration() {
		// Until a voice frame is counted, the decoder's duration × 1000 is returned; afterwards
		// the duration of totalFrame at 24 kHz.
		return totalFrame == 0 ? (long)(decoder.getDuration() * 1000) : sd_24K.getMillsByFrame(totalFrame);
	}

	/**
	 * Crops the top nheight rows at a horizontal offset, then rotates for 90 or 270 (180 is left
	 * as is). The offset is width × cut / 100, or width − nwidth − that value clamped at 0 for 180
	 * and 270. For example, width 640, nwidth 360 and cut 10 give 64 at 90° and 216 at 270°.
	 * Offset plus nwidth must fit within width.
	 */
	private byte[] cutYUV420(byte[] data, int width, int height, int nwidth, int nheight, int degrees, long cut) {
		int frameSize = width * height;
		int frameSize2 = (nwidth * nheight);
		byte[] ndata = new byte[(int)(frameSize2*1.5)];
		int nExtLen = 0;
		int adjust = (int) ((width*cut)/100);
		if (degrees == 180 || degrees == 270) {
			nExtLen = width - nwidth - adjust;
			if (nExtLen < 0) nExtLen = 0;
		} else {
			nExtLen = adjust;
		}
		// Y plane
		for (int i = 0; i < nheight; i++) {
			System.arraycopy(data, i * width + nExtLen, ndata, i * nwidth, nwidth);
		}
		// chroma plane
		for (int i = 0; i < nheight / 2; i++) {
			// nheight/2 rows of nwidth bytes are copied from the single plane after the Y data, so
			// the output is 1.5 × nwidth × nheight bytes.
			System.arraycopy(data, i * width + frameSize + nExtLen, ndata, i * nwidth + frameSize2, nwidth);
		}
		switch (degrees) {
		case 90:
			ndata = YUVUtils.yuv_rotate_90(ndata, nwidth, nheight);
			break;
		case 180:

			break;
		case 270:
			ndata = YUVUtils.yuv_rotate_270(ndata, nwidth, nheight);
			break;
		}
		return ndata;
	}
	

	int latency = 0;
	int mixerFrameSize = 0;
	public String recordFifoFileURL = CommonUtil.getKshareRootPath() + "/recorFifo.mp4";
	File outputFile = new File(recordFifoFileURL);
	FileOutputStream fos = null;

	private byte[] processVideoData(byte[] data, int width, int height, int degrees, long cut) {
		// Raw frames are always cropped to 360×480 before any rotation.
		byte[] ndata = cutYUV420(data, width, height, 360, 480, degrees, cut);
		return ndata;
	}
	
	/**
	 * Only acts while Recording. Each frame is stamped with the speaker's total playback time and
	 * pushed only if that time moved past lastPlayTime, so a frame at 1000 ms after one at 1000 ms
	 * is dropped. The preview is drawn either way.
	 */
	public void pushVideoData(byte[] data, int size, int w, int h, int camera, long cut, boolean isYuvData) {
		if (videoencoder != null)
			if (status == SongStudioStatus.Recording) {
				byte[] video = data;
				if (!isYuvData) {
					video = processVideoData(data, w, h, camera, cut);
				}
				long playTime = getTotalPlaybackTime();
				long minTime = 0;
				long delaytime = playTime - lastPlayTime;
				if (delaytime > minTime) {
					videoencoder.pushVideo(video, playTime, isYuvData);
					lastPlayTime = playTime;
				}

				if (mPlayView != null) {
					mPlayView.drawFrame(480, 360, video);
				}
			}
	}
	
	@Override
	public long getCurrentPlaybackTime() {
		return speaker.getCurrentPlaybackTime();
	}

	public long getTotalPlaybackTime() {
		return speaker.getTotalPlaybackTime();
	}

	public long getSongRosLength() {
		return 0;
	}

	public long getSongRosPointer() {
		return 0;
	}

	public long getRecordRosLength() {
		return 0;
	}

	public long getRecordRosPointer() {
		return 0;
	}

	public long getMillsByByte(long bbyte) {
		return sd_24K.getMillsByByte(bbyte);
	}

	public double getSavingProgress() {
		// Converts savedFrame at 24 kHz into seconds.
		return (double) sd_24K.getMillsByFrame(savedFrame) / (double) 1000;
	}

	public void seek(double time) {
		decoder.seek(time);
	}


	@Override
	public void setDelay(long n, boolean isInitRosPosition) {

	}

	public static long getMIN_DELAY_TIME() {
		return MIN_DELAY_TIME;
	}

	/**
	 * Changes the shared static, so it affects every instance.
	 */
	public static void setMIN_DELAY_TIME(long mIN_DELAY_TIME) {
		MIN_DELAY_TIME = mIN_DELAY_TIME;
	}
}
