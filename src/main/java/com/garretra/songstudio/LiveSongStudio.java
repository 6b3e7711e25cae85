/*
 * Runs a live song-recording session: the song plays through the speaker, the microphone is mixed
 * in, and the result is published over RTMP, optionally with camera video. Decoder and mic feed
 * mixer1, which drives the speaker; while recording, its callback copies the song bus into fifo
 * and the voice bus into fifo1. The mixer pulls both buffers back through mixCallbackRT and feeds
 * the encoder, which publishes on the audio channel that initRtmpClient opens. The constructors
 * wire the graph through configRealTime, and record must then set up the network before any node
 * starts. The render callbacks read status, which record, stop, play and the shared finish
 * listener write.
 */
package com.garretra.songstudio;

import cn.symetix.aichang.rtmpclient.AudioPubChannel;
import cn.symetix.aichang.rtmpclient.Client;
import cn.symetix.aichang.rtmpclient.NetStream;
import cn.symetix.aichang.rtmpclient.PubInterface;
import cn.symetix.aichang.rtmpclient.RtmpClientManager2;
import cn.symetix.aichang.rtmpclient.VideoPlayerInterface;
import cn.symetix.aichang.rtmpclient.VideoPubChannel;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.utils.URLUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.utils.YUVUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LiveSongStudio extends BaseSongStudio {
	public static final String TAG = "SongStudio";

	/**
	 * Bus indices shared by both mixers: bus 0 carries the song and bus 1 the microphone, and the
	 * render callbacks use the same index to choose fifo or fifo1.
	 */
	public static final int songBus = 0;
	public static final int recordBus = 1;

	// audio nodes
	private FFAudioDecoder decoder = new FFAudioDecoder();
	private RtmpClientAudioEncoder encoder = new RtmpClientAudioEncoder();
	private RtmpClientVideoEncoder videoencoder = new RtmpClientVideoEncoder();
	private AudioNodeSpeaker speaker = new AudioNodeSpeaker();
	/**
	 * Encoder-side mixer: nothing is connected to its song bus, so mixCallbackRT fills its buses
	 * from fifo and fifo1.
	 */
	private AudioNodeMixer mixer = new AudioNodeMixer();
	/**
	 * Monitor mixer that drives the speaker; mix1Callback copies each of its input buses into the
	 * fifos while recording.
	 */
	private AudioNodeMixer mixer1 = new AudioNodeMixer();
	private AudioNodeMic mic = new AudioNodeMic();
	/**
	 * Receives the effect instead of the mic while status is Saving or Previewing.
	 */
	private AudioNodeStub stub = new AudioNodeStub();

	boolean isHeadPhone = false;

	/**
	 * When false, mixer1's record bus is disabled, both in record and when the headphone value
	 * changes.
	 */
	boolean isRealTime = false;
	/**
	 * Offset applied to the voice in record: a positive value drops that many milliseconds of mic
	 * audio, and a negative value delays the voice behind the song.
	 */
	long skipTime = 0;
	boolean isTimeAdjusted = false;
	/**
	 * Counts mic frames that reach the record bus while the mic runs and isReady is set, including
	 * frames dropped by skipFrame; getDuration converts it to milliseconds.
	 */
	long totalFrame = 0;
	long savedFrame = 0;
	long skipFrame = 0;
	boolean imStop = true;
	boolean isReady = false;

	// Video components
	private VideoPlayerInterface mPlayView = null;

	public enum SongStudioMod {
		Normal, Perform,
	}

	public SongStudioMod mMod = SongStudioMod.Normal;

	// effect
	AudioEffect effect = new AudioEffect();

	/**
	 * Static, so setMIN_DELAY_TIME changes the value for every instance.
	 */
	private static long MIN_DELAY_TIME = 30;
	int latency = 0;
	/**
	 * Sample size of the mixer's output format, used to convert between frame counts and byte
	 * counts in mixCallbackRT.
	 */
	int mixerFrameSize = 0;


	public String recordFifoFileURL = CommonUtil.getKshareRootPath()+ "/recorFifo.mp4";
	File outputFile = new File(recordFifoFileURL);
	FileOutputStream fos = null;

	private int mWidth;
	private int mHeight;
	private int mOutWidth;
	private int mOutHeight;

	// RenderCallback
	AudioNode.RenderCallback mixCallbackRT = new AudioNode.RenderCallback() {
		@Override
		public int renderCallback(int inputBusNum, byte[] data, int nFrames) {
			// Returned unchanged when not recording, so the mixer treats the block as complete.
			int read = nFrames;

			AudioWrapBuffer ff;
			if(inputBusNum == 0){
				ff = fifo;
			}else{
				ff = fifo1;
			}


			if (status == SongStudioStatus.Recording) {
				// Waits while the fifo holds less than one block and either the decoder does not
				// report status 6 or it still buffers a block or more, so a block goes short only
				// once the decoder has reported status 6 and its buffer has dropped below one
				// block.
				while ((decoder.getStatus() != 6 || decoder.getBufferUsedSize() >= mixerFrameSize
						* nFrames)
						&& ff
								.contentSize() < mixerFrameSize * nFrames
						&& status == SongStudioStatus.Recording) {

					long sleepTime = mixer.getOutputStreamFormat().getMillsByFrame(
							nFrames);

					try {
						// Sleeps for half a block's duration between checks, so the loop polls
						// about twice per block.
						Thread.sleep(sleepTime / 2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

				// Converts bytes back to frames; with mixerFrameSize 4 and nFrames 256 it asks for
				// 1024 bytes, and if only 600 arrive, read is 150.
				read = (int) ff.read(data, mixerFrameSize * nFrames)
						/ mixerFrameSize;

				// A short block while still recording means the source ran dry, so the mic and
				// speaker are stopped; their finish events then reach flistener.
				if (read < nFrames && status == SongStudioStatus.Recording) {
					if (mic.isRunning)
						mic.syncStop();
					speaker.syncStop();

				}
			}
			return read;
		}
	};

	protected boolean recordBufferBus1 = true;
	protected boolean songBufferBus1 = true;

	AudioNode.RenderCallback mix1Callback = new AudioNode.RenderCallback() {
		@Override
		public int renderCallback(int inputBusNum, byte[] data, int nFrames) {
			int ret = nFrames;

			if (status == SongStudioStatus.Recording) {
				int wlen;



				AudioWrapBuffer ff;
				if(inputBusNum == 0){
					ff = fifo;
				}else{
					ff = fifo1;
				}

				if (inputBusNum == recordBus) {
					// Voice frames are stored only once record has set isReady and the mic is
					// running; otherwise ret stays nFrames and nothing is written.
					if (mic.isRunning && isReady) {

						totalFrame += nFrames;

						// Drops whole blocks until the count goes non-positive: skipFrame 4800
						// with nFrames 1024 falls to 3776, 2752, 1728, 704 and then -320, so the
						// first five blocks are discarded and the sixth is written.
						if (skipFrame > 0) {
							skipFrame -= nFrames;
						}else {
							// ret reports only the frames the fifo accepted, which can be fewer
							// than nFrames when the fifo is full.
							wlen = (int) ff.write(data, mixer1
									.getSampleSize() * nFrames);
							ret = wlen / mixer1.getSampleSize();
						}
					}

				} else if (inputBusNum == songBus) {
					wlen = (int) ff.write(data, mixer1
							.getSampleSize() * nFrames);
					ret = wlen / mixer1.getSampleSize();
				}

			}



			return ret;
		}
	};

	/**
	 * Registered on mic bus 0; it passes every block through untouched and returns nFrames in
	 * every state.
	 */
	AudioNode.RenderCallback micCallback = new AudioNode.RenderCallback() {
		@Override
		public int renderCallback(int inputBusNum, byte[] data, int nFrames) {
			int ret = nFrames;
			if (status == SongStudioStatus.Recording) {



			}
			return ret;
		}
	};

	/**
	 * Number of counted node finishes since the last transition to Stopped, shared by every node
	 * that uses flistener.
	 */
	int finishFlag = 0;

	// callbacks
	AudioNode.InterruptListener interruptlistener = new AudioNode.InterruptListener(){

		// Set only on the encoder; it forwards the interrupt action to onInterruptListener,
		// reporting this studio as the source.
		@Override
		public void onInterrupted(AudioNode node, AudioNode.InterruptAction action) {
			if(onInterruptListener != null)
				onInterruptListener.OnInterrupted(LiveSongStudio.this, action);
		} };

	/**
	 * Moves the studio to Stopped once enough nodes have finished for the current status, then
	 * notifies onFinishListener.
	 */
	AudioNode.FinishListener flistener = new AudioNode.FinishListener() {
		@Override
		public void onFinished(AudioNode node) {
			ULog.d(TAG,	"onFinished status = " + status + " :" + node.getClass());
			// Target finish count: savingQuitCount when Saving, 2 when Previewing, and 4
			// otherwise.
			int flags = 4;
			switch (status) {
			case Saving:
				flags = savingQuitCount;
				break;
			case Previewing:
				flags = 2;
				break;
			case Recording:
				flags = 4;
				break;
			case Stopped:
				flags =4;
				break;
			}
			// Only speaker, mic, decoder and encoder finishes are counted; the mixer is registered
			// but ignored.
			switch (node.getType()) {
			case AudioNodeType_Speaker:
			case AudioNodeType_Mic:
			case AudioNodeType_Decoder:
			case AudioNodeType_Encoder:
				finishFlag++;
				break;
			case AudioNodeType_Mixer:
				break;
			case AudioNodeType_Unknown:
			case AudioNodeType_Stub:
				break;
			}


			// For example, in Recording the target 4 is reached after the speaker, mic, decoder
			// and encoder each report once; the counter is then cleared for the next session.
			if (finishFlag == flags) {
				finishFlag = 0;
				status = SongStudioStatus.Stopped;

				if (onFinishListener != null){
					ULog.d(TAG, "Saving onFinishListener status = " + status);
					onFinishListener.onFinished(LiveSongStudio.this);
				}

			}
		}
	};

	/**
	 * Registered with the decoder in configRealTime; its handler does nothing.
	 */
	FFAudioDecoder.DecodeListener decodeListener = new FFAudioDecoder.DecodeListener() {

		@Override
		public void onStatusChanged(FFAudioDecoder decoder) {

		};

	};

	/**
	 * Common format for the decoder, both mixers, the mic and the speaker.
	 */
	StreamDescription sd_24K = new StreamDescription(24000, 2, 1);
	StreamDescription sd_44K = new StreamDescription(44100, 2, 1);

	static {
		// Loads the native library once, when the class is initialised.
		System.loadLibrary("ffmpeg_jni");
	}

	/**
	 * fifo holds the song bus and fifo1 the voice bus; configRealTime creates both.
	 */
	AudioWrapBuffer fifo;
	AudioWrapBuffer fifo1;

	/**
	 * Keeps the record URL, parameters and checksum; this constructor leaves mAudioUrl and
	 * mVideoUrl null.
	 */
	public LiveSongStudio(Song song, boolean isRealTime, String url,
			String params, String checksum, SongStudioMod mod) {
		this.song = song;
		this.isRealTime = isRealTime;
		mRecordUrl = url;
		mParams = params;
		mChecksum = checksum;
		if (mod != null) {
			mMod = mod;
		}
		configRealTime();
	}

	/**
	 * Field initialisers run before any constructor body, so the constructors' assignments to
	 * these fields are not overwritten.
	 */
	public String mAudioUrl = null;
	public String mVideoUrl = null;
	/**
	 * Set only by the six-argument constructor; video channels are created and frames pushed only
	 * when it is true.
	 */
	private boolean mPushVideo = false;
	/**
	 * Holds the channel the encoder publishes on; initRtmpClient stops any earlier one before
	 * replacing it.
	 */
	private PubInterface mAudioInput = null;
	private PubInterface mVideoInput = null;

	public void attachPlayView(VideoPlayerInterface playview)
	{
		mPlayView = playview;
	}

	public void initInOutVideo(int width, int height, int outwidth, int outheight)
	{
		mWidth = width;
		mHeight = height;
		mOutWidth = outwidth;
		mOutHeight = outheight;
	}
	/**
	 * Input and output sizes are passed to the video channel only when all four are positive.
	 */
	public boolean isSetInOutSize()
	{
		return mWidth > 0 && mHeight > 0 && mOutWidth > 0 && mOutHeight > 0;
	}

	/**
	 * Publishes to the given audio and video URLs; openvideo decides whether a video channel is
	 * created.
	 */
	public LiveSongStudio(Song song, boolean isRealTime, String audio,
			String video, SongStudioMod mod, boolean openvideo)
	{
		this.song = song;
		this.isRealTime = isRealTime;
		mAudioUrl = audio;
		mVideoUrl = video;

		if (mod != null) {
			mMod = mod;
		}
		mPushVideo = openvideo;
		configRealTime();
	}

	@Override
	public void setSkipTime(long time) {
		skipTime = time;
	}

	@Override
	public void onValueChanged(String key, Object value) {
		
		// Changes made outside recording are ignored, so a headphone state set earlier is not
		// applied at record.
		if (status != SongStudioStatus.Recording) {
			return;
		}
		if (key.equals("headphone")) {
			isHeadPhone = (Boolean) value;

			if (isHeadPhone) {
				mic.changeVoicePlayBack(1);
			} else {
				mic.changeVoicePlayBack(0);
			}

			// The voice is monitored through mixer1 only in real-time mode with headphones; in
			// every other case the record bus is disabled.
			if (!isRealTime) {
				mixer1.disableBus(recordBus, true);
			} else {
				if (!isHeadPhone) {
					mixer1.disableBus(recordBus, true);
				} else {

					mixer1.disableBus(recordBus, false);
				}
			}
		} 
	}

	/**
	 * Attaches listeners, then builds the graph decoder and mic into mixer1 into the speaker, with
	 * the fifos feeding the mixer and the encoder.
	 */
	void configRealTime() {

		decoder.setFinishListener(flistener);
		decoder.setDecodeListener(decodeListener);

		mixer.setFinishListener(flistener);

		speaker.setFinishListener(flistener);

		encoder.setFinishListener(flistener);
		encoder.setInterruptListener(interruptlistener);

		mic.setFinishListener(flistener);

		effect.attachEffect("reverb");

		effect.setEffectParam(1);

		mic.setRenderCallback(0, micCallback);
		mic.setRecordException(this.mRecordException);

		mixer1.setOutputStreamFormat(sd_24K);
		mixer1.setInputBusNumber(2);
		// Both buses share one callback, which uses inputBusNum to pick the fifo.
		mixer1.setRenderCallback(songBus, mix1Callback);
		mixer1.setRenderCallback(recordBus, mix1Callback);

		mixer.setOutputStreamFormat(sd_24K);
		mixer.setInputBusNumber(2);
		// Only the record bus is attached here; record attaches the song bus.
		mixer.setRenderCallback(recordBus, mixCallbackRT);

		// Must follow setOutputStreamFormat, because the sample size comes from that format.
		mixerFrameSize = mixer.getOutputStreamFormat().getSampleSize();

		mic.setOutputStreamFormat(sd_24K);

		speaker.setOutputStreamFormat(sd_24K);
		speaker.setInputNode(songBus, mixer1);

		encoder.setInputNode(0, mixer);

		latency = (int) sd_24K.getByteSize(speaker.getLatency() +  (mic.getLatency()));
		// This assignment replaces the one above, so each fifo is sized at twice
		// sd_24K.getByteSize(1000).
		latency = (int) sd_24K.getByteSize(1000);

		fifo = new AudioWrapBuffer(latency * 2);
		fifo1 = new AudioWrapBuffer(latency * 2);
	}

	public LiveSongStudio(Song song, String url, String params, String checksum) {
		this(song, true, url, params, checksum, SongStudioMod.Normal);
	}

	/**
	 * Swaps the song mid-session only in Perform mode while recording; it returns true only when
	 * the decoder was in status 2 or 3 and was restarted.
	 */
	public boolean ChangeSong(Song song) {
		boolean ret = false;

		if (mMod == SongStudioMod.Perform) {
			if (status == SongStudioStatus.Recording) {
				// song is replaced even when the decoder check below fails and false is returned.
				this.song = song;
				if (decoder.getStatus() == 2 || decoder.getStatus() == 3) {
					decoder.setMod(mMod);
					decoder.stopDecoder();
					if (song != null)
						decoder.setDataSource(song.fileURL, sd_24K);
					decoder.reset();
					decoder.startNode();
					// Lets the speaker adjust its playback position after the decoder restarts.
					speaker.changeLastPlaybackHeadPosition();
					ret = true;
				}
			}

		}
		return ret;
	}

	/**
	 * Splits both URLs, picks a connection layout from processURLS, registers the clients with the
	 * shared manager, and starts the channels and then the manager.
	 */
	public void initRtmpClient() throws Exception {
		String[] maudiourls = URLUtils.UrlProgress(mAudioUrl);
		String[] mvideourls = URLUtils.UrlProgress(mVideoUrl);
		// An audio url that doesn't split into at least two parts is invalid
		if (maudiourls == null || maudiourls.length < 2)
			throw new Exception();
		
		AudioPubChannel audiochannel = new AudioPubChannel(maudiourls[0], null);
		VideoPubChannel videochannel = null;
		NetStream videostream = null;
		Client audioclient = null;
		Client videoclient = null;
		audiochannel.setSid(2);//(音频)
		audiochannel.setCid(2);//(连接号)

		RtmpClientManager2.RTMP_TYPE type = RtmpClientManager2.processURLS(maudiourls, mvideourls);
		ULog.d("luolei", "processURLS type: " + type);
		boolean openvideo = mPushVideo;
		switch (type) {
		// Video rides in the same NetStream as audio, both with stream id 2, on one connection
		// with id 2.
		case ONE_STREAM:
		{
			if (openvideo) {
				videochannel = new VideoPubChannel(mvideourls[1], null);
				videochannel.setSid(2);
				videochannel.setCid(2);//（连接号）
				if (isSetInOutSize())
					videochannel.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);
			}

			NetStream audiostream = new NetStream(maudiourls[1], audiochannel, videochannel, true);
			/** 流的标示 **/
			audiostream.setSid(2);
			audioclient = new Client(maudiourls[0],
					null);
			/** 一条连接就一个连接号，publish，subscribe可以共享同一条连接,在断网和allConnectClosed中使用 **/
			audioclient.setCid(2);
			audioclient.addStream(audiostream);
			break;
		}
		// Audio (stream 2) and video (stream 3) are separate streams on a single connection with
		// id 2.
		case ONE_CLIENT: {
			if (openvideo) {
				videochannel = new VideoPubChannel(mvideourls[1], null);
				videochannel.setSid(3);
				videochannel.setCid(2);//(连接号)
				if (isSetInOutSize())
					videochannel.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);

				videostream = new NetStream(mvideourls[1], null, videochannel,
						true);
				videostream.setSid(3);
			}
			NetStream audiostream = new NetStream(maudiourls[1], audiochannel, null,
					true);
			audioclient = new Client(maudiourls[0], null);
			audiostream.setSid(2);
			audioclient.setCid(2);
			audioclient.addStream(audiostream);
			audioclient.addStream(videostream);
		}
		break;
		// Video gets its own client with connection id 3, apart from the audio connection with id
		// 2.
		case TWO_CLIENT: {
			if (openvideo) {
				videochannel = new VideoPubChannel(mvideourls[1], null);
				videochannel.setSid(2);
				videochannel.setCid(3);//(连接号)
				if (isSetInOutSize())
					videochannel.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);

				NetStream videostream1 = new NetStream(mvideourls[1], null,
						videochannel, true);
				videoclient = new Client(mvideourls[0], null);
				videostream1.setSid(2);
				videoclient.setCid(3);
				videoclient.addStream(videostream1);
			}
			NetStream audiostream = new NetStream(maudiourls[1], audiochannel, null,
					true);
			audioclient = new Client(maudiourls[0], null);
			audiostream.setSid(2);
			audioclient.setCid(2);
			audioclient.addStream(audiostream);

		}
		break;
		// Only audio is published; the video URL is ignored.
		case ERROR: {
			NetStream audiostream = new NetStream(maudiourls[1], audiochannel, null,
					true);
			audiostream.setSid(2);
			audioclient = new Client(maudiourls[0], null);
			audioclient.setCid(2);
			audioclient.addStream(audiostream);
			break;
		}
		// No client is created, but the audio channel below is still started.
		default:
			break;

		}
		
		RtmpClientManager2 manager = RtmpClientManager2.getInstance();
		if (audioclient != null) {
			ULog.d("luolei", "audio client cid: " + audioclient.cid);
			ULog.d("luolei", "audio url 0: " + maudiourls[0]);
			ULog.d("luolei", "audio url 1: " + maudiourls[1]);
			manager.addClient(audioclient);
		}
		if (videoclient != null) {
			ULog.d("luolei", "video client cid: " + videoclient.cid);
			ULog.d("luolei", "video url 0: " + mvideourls[0]);
			ULog.d("luolei", "video url 1: " + mvideourls[1]);
			manager.addClient(videoclient);
		}

		if (audiochannel != null) {
			ULog.d("luolei", "audiochannel sid: " + audiochannel.getSid() + "; cid: " + audiochannel.getCid());
			if (mAudioInput != null) {
				mAudioInput.stop();
				mAudioInput = null;
			}
			mAudioInput = audiochannel;
			audiochannel.startChannel();
		}

		if (videochannel != null) {
			ULog.d("luolei", "videochannel sid: " + videochannel.getSid() + "; cid: " + videochannel.getCid());
			if (mVideoInput != null) {
				mVideoInput.stop();
				mVideoInput = null;
			}
			mVideoInput = videochannel;
			videochannel.startChannel();
		}

		// Started after the channels, so both exist before the connections run.
		manager.startManager();
	}

	/**
	 * Stops both channels, then calls the manager's stopConnect with -1.
	 */
	public void stopRtmpClient() {
		if (mAudioInput != null)
			mAudioInput.stop();
		if (mVideoInput != null)
			mVideoInput.stop();
		RtmpClientManager2.getInstance().stopConnect(-1);
		ULog.d("luolei", "stopRtmpClient");
	}

	@Override
	public void record() {

		// Clears the last video timestamp so the first frame of a new take passes the check in
		// pushVideoData.
		lastPlayTime = 0;

		// A failure to set up RTMP is logged and reported as a network interruption, and recording
		// does not start.
		try {
			initRtmpClient();
		} catch (Exception e1) {
			e1.printStackTrace();
			if (onInterruptListener != null)
				onInterruptListener.OnInterrupted(this, AudioNode.InterruptAction.NET_Error);
			return;
		}

		// Set only after the network is ready; a failure above returns with status unchanged.
		status = SongStudioStatus.Recording;
		
		if (!isRealTime) {
			mixer1.disableBus(recordBus, true);
		}

		// Clears audio left over from a previous take so it cannot reach the encoder.
		fifo.clear();
		fifo1.clear();

		effect.reset();
		totalFrame = 0;

		mixer1.setInputNode(songBus, decoder);
		// No node on the mixer's song bus; its data comes from fifo through mixCallbackRT.
		mixer.setInputNode(songBus, null);
		mixer.setRenderCallback(songBus, mixCallbackRT);

		decoder.setMod(mMod);
		if (song != null)
			decoder.setDataSource(song.fileURL, sd_24K);
		decoder.reset();
		decoder.startNode();
		// The video encoder is restarted only when a video channel exists.
		encoder.setPubChannel(mAudioInput);
		if (mVideoInput != null) {
			videoencoder.setPubChannel(mVideoInput);
			videoencoder.stopNode();
			videoencoder.startNode();
		}

		mic.setRecordException(this.mRecordException);

		mic.reset();

		// Reapplies the last effect setting; since status is now Recording, it goes to the mic.
		enableEffect(EffectEnable);

		stub.attachEffect(null);

		// Starts the live nodes only while status is neither Previewing nor Stopped.
		if (status != SongStudioStatus.Previewing
				&& status != SongStudioStatus.Stopped) {

			mixer1.setInputNode(recordBus, mic);

			if (skipTime > 0) {
				skipFrame = sd_24K.getSamples(skipTime);
			} else if (skipTime < 0) {
				// A zero-filled block covering -skipTime milliseconds is queued ahead of the
				// voice, so it lags the song by that amount.
				byte[] fillData = new byte[(int) sd_24K.getByteSize(-skipTime)];
				fifo1.write(fillData, fillData.length);
			}
			
			ULog.d(TAG, "skipTime: " + skipTime);

			// Lets mix1Callback start storing voice frames.
			isReady = true;

			speaker.prepare();
			mic.prepare();

			speaker.startNode();
			mic.startNode();

			// The encoder starts only at the speaker's first marker; the mic buffer is cut at that
			// point, so mic audio captured earlier is discarded.
			speaker.setOnMarkerListen(new AudioNodeSpeaker.onMarkerListen() {

				@Override
				public void onMarkerFirst() {

					if (status != SongStudioStatus.Previewing
							&& status != SongStudioStatus.Stopped) {
						ULog.d(TAG, "setOnMarkerListen: " + "status " + status);

						mic.cutBuffer();
						encoder.startNode();
					}
				}
			});
		}
	}

	public boolean isPlaying() {
		return speaker.isPlaying();
	}

	FileOutputStream mFile = null;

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

	FileOutputStream mFile2 = null;
	FileOutputStream mFile3 = null;

	/**
	 * Tears down nodes according to the status on entry; the parameter shadows the imStop field.
	 */
	private void stop(boolean imStop) {

		ULog.d(TAG, "status " + status + " imstop " + imStop);

		SongStudioStatus prevStatus = status;
		
		closeFile();

		switch (prevStatus) {
		case Recording:
			stopRtmpClient();
			
			speaker.stopNode();
			decoder.stopNode();
			mic.stopNode();
			if (!imStop) {
				// encoder.stop receives 1 for a plain stop and 0 when imStop is true.
				encoder.stop(1);
			}else {
				encoder.stop(0);
			}
			videoencoder.stopNode();

			if (mAudioInput != null)
				mAudioInput.stop();// 关闭音频通道
			break;
		case Previewing:
			speaker.stopNode();
			decoder.stopNode();	
			break;
		case Saving:
		case Stopped:
		default:
			break;
		}
		// Without imStop, status stays as it was until flistener counts the node finishes and sets
		// Stopped.
		if (imStop) {
			status = SongStudioStatus.Stopped;
		}
		
	}

	@Override
	public void stop() {
		stop(false);
	}

	/**
	 * Stops at once into Stopped, so record can run immediately.
	 */
	@Override
	public void retry() {
		stop(true);
		// A fresh effect with reverb replaces the old one, and record attaches it to the mic.
		effect = new AudioEffect();
		effect.attachEffect("reverb");
		record();
	}

	public void prepareForPlay() {
		speaker.prepare();
		decoder.prepare();
	}

	/**
	 * Previews a file by connecting the decoder straight to the speaker's song bus, bypassing
	 * mixer1.
	 */
	public void play(String path) {
		status = SongStudioStatus.Previewing;
		decoder.prepare();
		decoder.setDataSource(path, sd_24K);
		speaker.setOutputStreamFormat(sd_24K);
		speaker.setInputNode(songBus, decoder);
		speaker.prepare();
		decoder.startNode();
		speaker.startNode();
	}

	private boolean EffectEnable = false;

	/**
	 * Attaches the effect to the stub while Saving or Previewing and to the mic otherwise; the
	 * flag is kept so record can reapply it.
	 */
	@Override
	public void enableEffect(boolean enabled) {
		AudioNode node;
		switch (status) {
		case Saving:
		case Previewing:
			node = stub;
			
			break;
		case Recording:
		default:
			node = mic;
			break;
		}
		EffectEnable = enabled;
		
		if (enabled) {
			node.attachEffect(effect);
		} else {
			node.attachEffect(null);
		}

		// The mic's own effect switch is updated whatever the status.
		mic.enableEffect(enabled);
	}

	/**
	 * Every bus except 1 gets the same volume on both mixers and the mic.
	 */
	@Override
	public void setVolume(int busNum, float volume) {
		switch (busNum) {
		default: {

			mixer.setInputVolume(busNum, volume);
			mixer1.setInputVolume(busNum, volume);

			mic.setInputVolume(busNum, volume);

			break;
		}
		case 1: {
			try {
				
				// While recording with the vivo_karaoke preference set, the mixers stay at unity
				// and only the mic takes the volume; if reading the preference throws, no volume
				// is set.
				if(status==SongStudioStatus.Recording && PreferencesUtils.loadPrefBooleanWriteable(KShareApplication.getInstance().getApp(),"vivo_karaoke", false)){
					mixer.setInputVolume(busNum, 1.0f);
					mixer1.setInputVolume(busNum, 1.0f);
					mic.setInputVolume(busNum, volume);
				}else{
					mixer.setInputVolume(busNum, volume);
					mixer1.setInputVolume(busNum, volume);
					mic.setInputVolume(busNum, volume);
				}
								
			} catch (ACException e) {
				e.printStackTrace();
			}
			
			break;
		}
		}
	}

	/**
	 * Parameter 4 turns the effect off; any other value turns it on and is passed to both the
	 * effect and the mic.
	 */
	@Override
	public void setEffectParam(int param) {
		if (param == 4) {
			enableEffect(false);
		} else {
			enableEffect(true);
			effect.setEffectParam(param);
			mic.setEffectParam(param);
		}
	}

	/**
	 * Before any voice frame is counted this is the decoder's duration times 1000; afterwards,
	 * totalFrame converted with sd_24K.
	 */
	@Override
	public long getDuration() {
		if (totalFrame == 0)
			return (long) (decoder.getDuration() * 1000);
		else
			return sd_24K.getMillsByFrame(totalFrame);
	}

	// Crops a YUV420 frame to nwidth x nheight, shifted by cut percent of the width, then rotates it
	private byte[] cutYUV420(byte[] data, int width, int height, int nwidth,
			int nheight, int rotation, long cut) {

		int i;
		int nSize = width * height;
		int nnsize = nwidth * nheight;
		// The second plane takes half the first plane's size and each of its rows is copied nwidth
		// bytes wide, so it holds interleaved chroma at half height.
		int nnuvsize = nnsize / 2;
		byte[] npData = new byte[nnsize];
		byte[] npUVData = new byte[nnuvsize];
		byte[] ndata = new byte[nnsize * 3 / 2];

		// Horizontal offset in pixels: width 640 with cut 10 gives 64.
		int adjust = (int) (width * cut / 100);

		if (rotation == 180 || rotation == 270) {
			// Mirrors the offset for 180 and 270: 640 - 360 - 64 = 216, clamped to 0 when
			// negative.
			adjust = width - nwidth - adjust;
			if (adjust < 0) {
				adjust = 0;
			}

			for (i = 0; i < nheight; i++)
				System.arraycopy(data, i * width + adjust, npData, i * nwidth,
						nwidth);

			for (i = 0; i < nheight / 2; i++)
				System.arraycopy(data, i * width + nSize + adjust,
						npUVData, i * nwidth, nwidth);

			System.arraycopy(npData, 0, ndata, 0, nnsize);
			System.arraycopy(npUVData, 0, ndata, nnsize, nnuvsize);
		} else {
			for (i = 0; i < nheight; i++)
				System.arraycopy(data, i * width + adjust, ndata, i
						* nwidth, nwidth);

			for (i = 0; i < nheight / 2; i++)
				System.arraycopy(data, i * width + nSize + adjust,
						ndata, i * nwidth + nnsize, nwidth);
		}

		// Only 90 and 270 rotate here; for 180 just the mirrored offset applies.
		switch (rotation) {
		case 90:
			ndata = YUVUtils.yuv_rotate_90(ndata, nwidth, nheight);
			break;
		case 270:
			ndata = YUVUtils.yuv_rotate_270(ndata, nwidth, nheight);
			break;
		}

		return ndata;
	}

	/**
	 * Always crops to a fixed 360 by 480 before any rotation.
	 */
	private byte[] processVideoData(byte[] data, int width, int height,
			int rotation, long cut) {
		int outWidth = 360;
		int outHeight = 480;
		data = cutYUV420(data, width, height, outWidth, outHeight, rotation, cut);
		return data;
	}
	long lastPlayTime = 0;
	/**
	 * Accepts frames only while recording with video enabled; frames are stamped with the
	 * speaker's total playback time.
	 */
	public void pushVideoData(byte[] data, int size, int width, int height,
			int rotation, long cut, boolean isOriginal) {
		if (mPushVideo && videoencoder != null) {
			if(status == SongStudioStatus.Recording){
			if (!isOriginal) {
				data = processVideoData(data, width, height, rotation, cut);
			}
			long playtime = getTotalPlaybackTime();
			long delaytime = playtime - lastPlayTime;
			// A frame whose timestamp has not advanced past the last pushed one is dropped, so at
			// most one frame is pushed per timestamp.
			if (delaytime > 0) {
				videoencoder.pushVideo(data, playtime, isOriginal);
				lastPlayTime = playtime;
			}
			// The preview is drawn even for frames that were not pushed, always with 480 by 360 as
			// its size.
			if(mPlayView != null)
				mPlayView.drawFrame(480, 360, data);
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

	public long getMillsByByte(long seekBytes) {
		return sd_24K.getMillsByByte(seekBytes);
	}

	/**
	 * Converts savedFrame to milliseconds with sd_24K and divides by 1000.0.
	 */
	public double getSavingProgress() {
		return sd_24K.getMillsByFrame(savedFrame) / 1000.0;
	}

	/**
	 * Seeks only the decoder; the fifos and the speaker are left as they are.
	 */
	public void seek(double targetTime) {
		decoder.seek(targetTime);
	}

	@Override
	public void setDelay(long seekDelayTime, boolean isInitRosPosition) {}

	public String mRecordUrl = null;
	public String mParams = null;
	public String mChecksum = null;

	public static long getMIN_DELAY_TIME() {
		return MIN_DELAY_TIME;
	}

	public static void setMIN_DELAY_TIME(long mIN_DELAY_TIME) {
		MIN_DELAY_TIME = mIN_DELAY_TIME;
	}
}
