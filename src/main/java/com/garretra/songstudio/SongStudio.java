/*
 * Records a singer over a decoded song, plays the take back, and mixes both into the file at
 * mixedSong.recordFileURL. While recording, the decoder and mic feed mixer1, which drives the
 * speaker. mix1Callback and micCallback copy each bus into the fifos and into the
 * PreviewByteBuffer pairs backed by song.pcm and rec.pcm. Preview reopens those files and plays
 * them through mixer1, with stub supplying the recorded voice shifted by totalDelayPos. Save feeds
 * the decoder and stub into mixer, which the encoder pulls from. All render callbacks and
 * flistener read the shared status field, and record() must run first because preview and save
 * read the PCM files it produces.
 */
package com.garretra.songstudio;

import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音混音
 */
public class SongStudio extends BaseSongStudio {

	public static final String TAG = "SongStudio";
	/**
	 * fifo carries song-bus audio and fifo1 carries voice-bus audio between the render callbacks;
	 * both are cleared at the start of each record, preview and save.
	 */
	AudioWrapBuffer fifo;
	AudioWrapBuffer fifo1;
	/**
	 * Byte offset of the voice relative to the song, set by setDelay; a positive value skips bytes
	 * of rec.pcm and a negative value puts silence in front of it.
	 */
	private long totalDelayPos;

	static {
		// Runs once when the class loads, before any instance builds the decoder and encoder
		// fields.
		System.loadLibrary("ffmpeg_jni");// 加载动态库
	}
	
	/**
	 * Raw PCM captures rewritten by each record(): rec.pcm takes the voice and song.pcm takes the
	 * decoded song.
	 */
	private static final String RecordFilePath = CommonUtil.getKshareRootPath() + "/rec.pcm";
	private static final String songPcmFilePath = CommonUtil.getKshareRootPath() + "/song.pcm";
	/**
	 * Read-write mode lets one RandomAccessFile receive data while recording and be read back
	 * during preview and save.
	 */
	protected String FILEMODE = "rw";
	private RandomAccessFile recordRos = null;
	/**
	 * Each pair alternates: when hasCanPut refuses a chunk, the callback switches its flag to the
	 * other buffer of the pair.
	 */
	private PreviewByteBuffer recordBuffer1 = null;
	private PreviewByteBuffer recordBuffer2 = null;
	private PreviewByteBuffer songBuffer1 = null;
	private PreviewByteBuffer songBuffer2 = null;
	private RandomAccessFile songRos = null;

	private FFAudioDecoder decoder = new FFAudioDecoder();
	private FFAudioEncoder encoder = new FFAudioEncoder();
	private AudioNodeSpeaker speaker = new AudioNodeSpeaker();
	private AudioNodeMixer mixer = new AudioNodeMixer();
	private AudioNodeMixer mixer1 = new AudioNodeMixer();
	private AudioNodeMic mic = new AudioNodeMic();
	private AudioNodeStub stub = new AudioNodeStub();
	boolean isHeadPhone = false;
	boolean isRealTime = false;
	/**
	 * Positive values drop leading mic frames through skipFrame; negative values queue that many
	 * milliseconds of silence in fifo1.
	 */
	long skipTime = 0;
	boolean isTimeAdjusted = false;

	/**
	 * totalFrame counts mic frames seen during recording and feeds getDuration; savedFrame counts
	 * frames consumed while saving and feeds getSavingProgress.
	 */
	long totalFrame = 0;
	long savedFrame = 0;
	long skipFrame = 0;
	boolean imStop = true;
	/**
	 * Gates mic capture in mix1Callback and micCallback; record() sets it just before the mic
	 * starts.
	 */
	boolean isReady = false;

	AudioEffect effect = new AudioEffect();
	
	public static final int songBus = 0;
	public static final int recordBus = 1; 

	int latency = 0;
	/**
	 * Bytes per frame of mixer's output format, used to turn frame counts into byte counts and
	 * back.
	 */
	int mixerFrameSize = 0;
	public String recordFifoFileURL = CommonUtil.getKshareRootPath()+"/recorFifo.mp4";
	File outputFile = new File(recordFifoFileURL);
	FileOutputStream fos = null;
	/**
	 * Supplies mixer's input buses from the fifos and returns how many frames it placed in
	 * outputData; fewer than frames signals that the data ran out.
	 */
	AudioNode.RenderCallback mixCallbackRT = new AudioNode.RenderCallback() {

		@Override
		public int renderCallback(int busNum, byte[] outputData, int frames) {
			int i = 0;
			AudioWrapBuffer ff;
			
			if(busNum == songBus){
				ff = fifo;
			}else{
				ff = fifo1;

			}

			// Reads the next chunk of rec.pcm into ff before reading ff back, so silence already
			// queued there comes out ahead of the file data.
			if (status == SongStudioStatus.Saving) {
				int f = 0;
				try {
					f = recordRos.read(outputData, 0, mixerFrameSize * frames);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (f > 0)
					ff.write(outputData, f);
				f = ff.read(outputData, mixerFrameSize * frames);
				i = f / mixerFrameSize;

				ULog.d(TAG, "decoder.status: "+decoder.getStatus() +"; encoder.status: ");
				// 解码未结束且编码缓冲/解码数据不足时等待
				while (decoder.getStatus() != 6
						&& i == frames
						&& (encoder.getBufferRemainSize() < frames * 5 * mixerFrameSize || decoder
								.getBufferUsedSize() < frames * 5)
						&& status == SongStudioStatus.Saving) {
					// Sleeps half a chunk's duration per pass while a full chunk was delivered,
					// the decoder status is not 6, and the encoder has room for fewer than five
					// chunks or the decoder holds fewer than five.
					long millsByFrame = mixer.getOutputStreamFormat().getMillsByFrame(frames);
					try {
						Thread.sleep(millsByFrame / 2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				savedFrame += i;

				// A short read on the voice bus sets the decoder to status 3 unless its status is
				// already 6.
				if (i < frames && busNum == recordBus && decoder.getStatus() != 6) {
					decoder.setStatus(3);
				}
				return i;
			} else if (status == SongStudioStatus.Recording) {
				// Waits until ff holds a full chunk, the decoder reaches status 6 with less than a
				// chunk buffered, or recording ends.
				while ((decoder.getStatus() != 6 || decoder.getBufferUsedSize() >= mixerFrameSize * frames)
						&& ff.contentSize() < mixerFrameSize * frames && status == SongStudioStatus.Recording) {
					long millsByFrame = mixer.getOutputStreamFormat().getMillsByFrame(frames);
					try {
						Thread.sleep(millsByFrame / 2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				i = ff.read(outputData, mixerFrameSize * frames) / mixerFrameSize;

				// A short chunk while still recording means the input is used up, so the mic and
				// speaker are stopped.
				if (i < frames && status == SongStudioStatus.Recording) {
					if (mic.isRunning)
						mic.syncStop();

					speaker.syncStop();
				}
			} else {
				// Any other status reports a full chunk and leaves outputData as it is.
				i = frames;
			}
			return i;
		}

	};
	
	protected boolean recordBufferBus1 = true;
	protected boolean songBufferBus1 = true;
	
    /**
     * Used by mixer1 in both directions: while recording it taps audio already in outputData into
     * the fifos and song buffers, and while previewing it fills outputData from the PCM files.
     */
    AudioNode.RenderCallback mix1Callback = new AudioNode.RenderCallback() {

    	@Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {

        	int ret = frames;

			if (status == SongStudioStatus.Recording) {
				AudioWrapBuffer ff;
				if (busNum == 0) {
					ff = fifo;
				} else {
					ff = fifo1;
				}

				if (busNum == 1) {
					if (mic.isRunning
							&& isReady) {
						totalFrame += frames;
						// skipFrame is reduced by whole callbacks and may go negative, so drops
						// round up to full chunks; with skipFrame 1500 and 1024 frames per call,
						// two chunks (2048 frames) are discarded before writing starts.
						if (skipFrame > 0) {
							skipFrame -= frames;
						} else {
							ret = ff.write(outputData, frames * mixer1.getSampleSize());
							ret /=mixer1.getSampleSize();
						}
					}
				} else if (busNum == 0) {
					// ret becomes the number of whole frames fifo accepted, not the number
					// requested.
					ret = ff.write(outputData, frames * mixer1.getSampleSize());
					ret /=mixer1.getSampleSize();
					if (songBufferBus1) {
						if (songBuffer1 != null&& !songBuffer1.hasCanPut(outputData, 0, frames * mixer1.getSampleSize())) {
							songBufferBus1 = false;
						}
					}else{
						if(songBuffer2 != null && !songBuffer2.hasCanPut(outputData, 0, frames * mixer1.getSampleSize())){
							songBufferBus1 = true;
						}
					}
				}
			} else if (status == SongStudioStatus.Previewing) {
				// A pending seek is applied here on the render thread, then cleared to -1.
				if (seekPos >= 0) {
					try {
						ULog.d(TAG, "totalDelayPos :" + totalDelayPos);
						// Both offsets are rounded down to a multiple of 4 bytes; with seekPos
						// 10001 and totalDelayPos -2000 the voice moves to 8000 and the song to
						// 10000.
						recordRos.getChannel().position(((seekPos + totalDelayPos)/ 4) * 4);
						songRos.getChannel().position(seekPos/ 4 * 4);

					} catch (IOException e) {
						e.printStackTrace();
					}
					seekPos = -1;
				}
				try {
					if(busNum == 1){
						// While the song pointer plus the delay is still negative, the voice has
						// not started yet, so the whole outputData array is zeroed and a full
						// chunk is reported.
						if((songRos.getFilePointer() + totalDelayPos) >= 0){
							ret = recordRos.read(outputData, 0, frames*mixer1.getSampleSize());
						}else{
							ret = frames*mixer1.getSampleSize();
							for(int i = 0;i<outputData.length;i++){
								outputData[i] = 0;
							}
						}
					}else if(busNum == 0){
						ret = songRos.read(outputData, 0, frames*mixer1.getSampleSize());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// An end-of-file read of -1 becomes zero frames; other byte counts are divided
				// down to whole frames.
				if (ret < 0) {
					ret = 0;
				} else {
					ret = ret / mixer1.getSampleSize();
				}
			}

			return ret;
        }

    };
	
    /**
     * Taps mic output into the rec.pcm buffer pair during recording and always reports a full
     * chunk, so this tap never shortens the mic's output.
     */
    AudioNode.RenderCallback micCallback = new AudioNode.RenderCallback() {

    	@Override
    	public int renderCallback(int busNum, byte[] outputData, int frames) {

    		int ret = frames;
    		
    		if (status == SongStudioStatus.Recording) {
    			if (isReady) {
    				if (recordBufferBus1) {
    					if (!recordBuffer1.hasCanPut(outputData, 0, frames * mixer1.getSampleSize())) {
    						recordBufferBus1 = false;
    					}
    				}else{
    					if(!recordBuffer2.hasCanPut(outputData, 0, frames * mixer1.getSampleSize())){
    						recordBufferBus1 = true;
    					}
    				}
    			}
    		}

    		return ret;
    	}

    };

	
	/**
	 * Source for the voice bus of mixer1 in preview and of mixer in save, reading rec.pcm with the
	 * same throttling and short-read handling as mixCallbackRT.
	 */
	AudioNode.RenderCallback stubCallback = new AudioNode.RenderCallback() {

		@Override
		public int renderCallback(int busNum, byte[] outputData, int frames) {

			int ret = frames;
			if (status == SongStudioStatus.Saving) {
				int f = 0;
				try {
					f = recordRos.read(outputData, 0, mixerFrameSize * frames);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (f > 0)
					fifo1.write(outputData, f);
				f = fifo1.read(outputData, mixerFrameSize * frames);
				ret = f / mixerFrameSize;

				while (decoder.getStatus() != 6
						&& ret == frames
						&& (encoder.getBufferRemainSize() < frames * 5 * mixerFrameSize || decoder
								.getBufferUsedSize() < frames * 5)
						&& status == SongStudioStatus.Saving) {
					long millsByFrame = mixer.getOutputStreamFormat()
							.getMillsByFrame(frames);
					try {
						Thread.sleep(millsByFrame / 2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				savedFrame += ret;

				if (ret < frames
						&& decoder.getStatus() != 6) {
					
					decoder.setStatus(3);
				}
				return ret;
			} else if (status == SongStudioStatus.Previewing) {
				try {
					// Plays silence until the song position plus the delay reaches zero, matching
					// the voice bus in mix1Callback.
					if((songRos.getFilePointer() + totalDelayPos) >= 0){
						ret = recordRos.read(outputData, 0, frames*mixer1.getSampleSize());
					}else{
						ret = frames*mixer1.getSampleSize();
						for(int i = 0;i<outputData.length;i++){
							outputData[i] = 0;
						}
					} 
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (ret < 0) {
					ret = 0;
				} else {
					ret = ret / mixer1.getSampleSize();
				}
			}
			return ret;
		}
	};

	/**
	 * Counts finish events from speaker, mic, decoder and encoder nodes; finishes from other node
	 * types are not counted.
	 */
	int finishFlag = 0;
	public int savingQuitCount = 3; 
	AudioNode.FinishListener flistener = new AudioNode.FinishListener() {

		@Override
		public void onFinished(AudioNode node) {

			ULog.d("SongStudio", "onFinished status = " + status + " :"
					+ node.getClass() + "; savingQuitCount: "+savingQuitCount);

			int quitCount = 4;
			ULog.d("SongStudio", "before finishFlag = " + finishFlag+"; quitCount: "+quitCount);
			// Recording waits for four finishes and saving for savingQuitCount, which save() sets
			// to 2; finishes during preview are ignored.
			switch (status) {
			case Recording:
				quitCount = 4;
				break;
			case Previewing:
				return;
			case Saving:
				quitCount = savingQuitCount;
				break;
			default:
				quitCount = 4;
				break;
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
			ULog.d("SongStudio", "finishFlag = " + finishFlag+"; quitCount: "+quitCount);
			// Once the count is reached, the listener is told first, then both PCM files are
			// closed and nulled, and status becomes Stopped.
			if (finishFlag == quitCount) {
				finishFlag = 0;
				if (onFinishListener != null) {
					ULog.d("SongStudio", "Saving onFinishListener status = " + status);
					onFinishListener.onFinished(SongStudio.this);
				}
				try {
					if(recordRos!=null){
						recordRos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					recordRos = null;
				}
				try {
					if(songRos != null){
						songRos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					songRos = null;
				}
				status = SongStudioStatus.Stopped;
			}
		}
	};

	/**
	 * sd_24K is the format used for every node, mixer, decoder source, encoder file and byte/time
	 * conversion in this class.
	 */
	StreamDescription sd_24K = new StreamDescription(24000,
			2, 1);
	StreamDescription sd_44K = new StreamDescription(44100,
			2, 1);

	public SongStudio(Song song) {
		this(song, true);
	}

	/**
	 * mixedSong is a clone whose recordFileURL receives the encoder output; if cloning fails, an
	 * empty Song is used instead.
	 */
	public SongStudio(Song song, boolean isRealTime) {
		super();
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

	@Override
	public void setSkipTime(long time) {
        skipTime = time;
	}

	/**
	 * Headphone changes apply only while recording; the mic bus of mixer1 reaches the speaker only
	 * when real-time mode is on and a headphone is present.
	 */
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
	
	/**
	 * Wires the node graph once at construction: every node reports to flistener, mixer1 feeds the
	 * speaker, and mixer feeds the encoder.
	 */
	void configRealTime() {
		decoder.setFinishListener(flistener);
		mixer.setFinishListener(flistener);
		speaker.setFinishListener(flistener);
		encoder.setFinishListener(flistener);
		mic.setFinishListener(flistener);

		effect.attachEffect("reverb");
		effect.setEffectParam(1);
		
		 mic.setRenderCallback(0,micCallback);			// handle录音输出
		 mic.setRecordException(mRecordException);

		mixer1.setOutputStreamFormat(sd_24K);
		mixer1.setInputBusNumber(2);
		mixer1.setRenderCallback(0, mix1Callback);		// 第一路打开与关闭
		mixer1.setRenderCallback(1, mix1Callback);		// 第二路打开与关闭

		mixer.setOutputStreamFormat(sd_24K);
		mixer.setInputBusNumber(2);
		mixer.setRenderCallback(1, mixCallbackRT);			// 保存

		mixerFrameSize = mixer.getOutputStreamFormat().getSampleSize();
		mic.setOutputStreamFormat(sd_24K);
		speaker.setOutputStreamFormat(sd_24K);
		
		speaker.setInputNode(0, mixer1);
		encoder.setInputNode(0, mixer);

		latency = sd_24K.getByteSize(speaker.getLatency() + mic.getLatency());
		latency = sd_24K.getByteSize(1000);
		// Each fifo holds ten times the byte count sd_24K gives for 1000, the value that replaced
		// the latency computed on the line above.
		fifo = new AudioWrapBuffer(latency * 10);
		fifo1 = new AudioWrapBuffer(latency * 10);

	}

	@Override
	public void record() {
		try {  
			File file = new File(songPcmFilePath);
			if(file.exists()){
				file.delete();
			}
			File file1 = new File(RecordFilePath);
			if(file1.exists()){
				file1.delete();
			}

			if (songRos != null) {
				songRos.close();
			}
			if (recordRos != null) {
				recordRos.close();
			}
			// Deleting the files first and reopening them ensures the new take starts from empty
			// files rather than overwriting an older, longer one.
			songRos = new RandomAccessFile(songPcmFilePath, FILEMODE);
			recordRos = new RandomAccessFile(RecordFilePath, FILEMODE);
			//写字节缓存
			recordBuffer1 = new PreviewByteBuffer(500 * 1024,recordRos);
			recordBuffer2 = new PreviewByteBuffer(500 * 1024,recordRos);
			songBuffer1 = new PreviewByteBuffer(500 * 1024,songRos);
			songBuffer2 = new PreviewByteBuffer(500 * 1024,songRos);
		} catch (IOException e) {
			e.printStackTrace();
			if (mRecordException != null)
				mRecordException.OnException(AudioNodeMic.RecordErrorException.MIC_ERROR);
			return;
		}
		
		// Status is set before the graph is wired, so the render callbacks started below already
		// see Recording.
		status = SongStudioStatus.Recording;
		
		if (!isRealTime) {
			mixer1.disableBus(1, true);
		}

		fifo.clear();
		fifo1.clear();
		effect.reset();

		totalFrame = 0;

		 mixer1.setInputNode(0, decoder);
		 mixer1.setRenderCallback(1, mix1Callback);
		 mixer.setInputNode(0, null);
		 mixer.setRenderCallback(0, mixCallbackRT);

		 decoder.setDataSource(this.song.fileURL, sd_24K);
		 decoder.reset();
		 decoder.startNode();// 异步线程
		 encoder.setFile(this.mixedSong.recordFileURL, sd_24K);// 录音输出路径

		mic.setRecordException(mRecordException);
		mic.reset();
		
		enableEffect(EffectEnable);
		stub.attachEffect(null);
		if (status != SongStudioStatus.Previewing
				&& status != SongStudioStatus.Stopped) {// 非预览非停止时
			mixer1.setInputNode(1, mic);
			
			if (skipTime > 0) {
				skipFrame = sd_24K.getSamples(skipTime);
			} else if (skipTime < 0) {
				// A negative skipTime queues its length of silence in fifo1, delaying the voice
				// against the song.
				byte[] fillData = new byte[sd_24K.getByteSize(-skipTime)];
				fifo1.write(fillData, fillData.length);
			}
			ULog.d("SongStudio", "skipTime: " + skipTime);

			isReady = true;

			speaker.prepare();
			mic.prepare();
			speaker.startNode();// 异步线程开启speaker
			mic.startNode();// 异步线程开启录音
			
			// The encoder starts only when the speaker reports its first marker, after
			// mic.cutBuffer, while status is neither Previewing nor Stopped.
			speaker.setOnMarkerListen(new AudioNodeSpeaker.onMarkerListen() {
				@Override
				public void onMarkerFirst() {
					if (status != SongStudioStatus.Previewing
							&& status != SongStudioStatus.Stopped) {
						ULog.d("SongStudio",
										"setOnMarkerListen: status "
												+ status);
						mic.cutBuffer();
						encoder.startNode();
					}
				}
			});
		}
	}
	
	/**
	 * Writes what remains in all four buffers to their files with flip, write and clear;
	 * recordBuffer1 and recordBuffer2 must already exist, so record() must have run.
	 */
	public void saveBuffer(){
		try {
			recordBuffer1.getByteBuffer().flip();
			recordRos.getChannel().write(recordBuffer1.getByteBuffer());
			recordBuffer1.getByteBuffer().clear();
			recordBuffer2.getByteBuffer().flip();
			recordRos.getChannel().write(recordBuffer2.getByteBuffer());
			recordBuffer2.getByteBuffer().clear();
			if (songBuffer1 != null) {
				songBuffer1.getByteBuffer().flip();
				songRos.getChannel().write(songBuffer1.getByteBuffer());
				songBuffer1.getByteBuffer().clear();
			}
			if (songBuffer2 != null) {
				songBuffer2.getByteBuffer().flip();
				songRos.getChannel().write(songBuffer2.getByteBuffer());
				songBuffer2.getByteBuffer().clear();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports false when the song buffers were never created.
	 */
	public boolean isWritingByteBuffer(){
		if (songBuffer1 == null || songBuffer2 == null) {
			return false;
		}
		return recordBuffer1.isWriting || recordBuffer2.isWriting
				|| songBuffer1.isWriting || songBuffer2.isWriting ;
	}
	
	/**
	 * Stops the current run, reopens both PCM files at their start, and reapplies the stored delay
	 * so the voice lines up with the song.
	 */
	public void preview() {
		stop();
		
		fifo.clear();
		fifo1.clear();
		effect.reset();

		try {
			if(recordRos!=null){
				recordRos.close();
			}
			recordRos = new RandomAccessFile(RecordFilePath, FILEMODE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if(songRos != null){
				songRos.close();
			}
			songRos = new RandomAccessFile(songPcmFilePath, FILEMODE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// setDelay needs the freshly opened recordRos, so it must come after the files are
		// reopened.
		if (totalDelayTime != 0) {
			this.setDelay(totalDelayTime, true);
		}

		status = SongStudioStatus.Previewing;

		enableEffect(EffectEnable);
		mic.attachEffect(null);

		// Bus 1 is fed by stub from rec.pcm, and bus 0 has no input node, so mix1Callback reads
		// song.pcm instead.
		mixer1.setInputNode(1, stub);
		stub.setRenderCallback(0, stubCallback);
		mixer1.disableBus(1, false);
		mixer1.setRenderCallback(0, mix1Callback);
		mixer1.setRenderCallback(1, null);
		mixer1.setInputNode(0, null);

		speaker.prepare();
		speaker.startNode();
	}

	public boolean isPlaying() {
		return speaker.isPlaying();
	}

	/**
	 * A stopped speaker cannot resume, so a full preview() restart is used instead.
	 */
	public void previewPause() {
    	if( speaker.isStopped()){
			preview();
		}else{
			speaker.pause();
		}
		
	}

	public void previewPlay() {
		if( speaker.isStopped()){
			preview();
		}else{
			speaker.play();
		}
	}

	/**
	 * With imStop true the encoder gets stop(0) and status becomes Stopped at once; otherwise it
	 * gets stop(1) and status is left for flistener to change.
	 */
	private void stop(boolean imStop) {
		ULog.d("SongStudio", "status " + status + " imstop "
				+ imStop);
		switch (status) {
		case Recording:
			speaker.stopNode();
			decoder.stopNode();
			mic.stopNode();
			if (imStop)
				encoder.stop(0);
			else
				encoder.stop(1);
			break;
		case Previewing:
			speaker.stopNode();
			break;
		default:
			break;
		}
		if (imStop)
			status = SongStudioStatus.Stopped;
	}

	@Override
	public void stop() {
		stop(false);
	}

	/**
	 * A new reverb effect replaces the old one before recording starts again.
	 */
	@Override
	public void retry() {
		stop(true);
		effect = new AudioEffect();
		effect.attachEffect("reverb");
		record();
	}

	
	/**
	 * Mixes the song, decoded again, with rec.pcm through mixer into the encoder's file; flistener
	 * finishes the job after two node finishes.
	 */
	public void save() {
		finishFlag = 0;
		ULog.d("SongStudio", "save stop");
		stop();
		ULog.d("SongStudio", "save stop end");

		fifo.clear();
		fifo1.clear();
		savedFrame = 0;
		status = SongStudioStatus.Saving;
		savingQuitCount = 2;
		ULog.d("SongStudio", "totalDelayPos save pcm:" + totalDelayPos);
		try {
			if (recordRos != null) {
				recordRos.close();
			}
			recordRos = new RandomAccessFile(RecordFilePath, FILEMODE);
			// A delay of -4800 bytes queues 4800 zero bytes in fifo1, while a positive delay skips
			// that many bytes of rec.pcm.
			if (totalDelayPos < 0 ) {
				fifo1.clear();
				byte[] addData = new byte[(int) -totalDelayPos];
				fifo1.write(addData, addData.length);
			} else if(totalDelayPos>0) {// 录音  - 歌曲 数据延时
				recordRos.skipBytes((int) totalDelayPos);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		enableEffect(EffectEnable);
		mic.attachEffect(null);

		mixer.setInputNode(1, stub);
		stub.setRenderCallback(0, stubCallback);
		mixer.disableBus(1, false);
		mixer.setRenderCallback(1, null);
		mixer.setInputNode(0, decoder);
		mixer.setRenderCallback(0, null);

		decoder.setDataSource(this.song.fileURL, sd_24K);
		decoder.startNode();
		encoder.setFile(this.mixedSong.recordFileURL, sd_24K);
		encoder.startNode();
		
		ULog.d("SongStudio", "save staring");
	}

	/**
	 * Converts the delay from milliseconds to bytes and moves the rec.pcm pointer to the song
	 * pointer plus that offset, aligned to 4 bytes and clamped at 0; nothing happens while
	 * recordRos is closed.
	 */
	@Override
	public void setDelay(long seekDelayTime, boolean isInitRosPosition) {
		if (recordRos != null) {
			totalDelayTime = seekDelayTime;
			totalDelayPos = sd_24K.getByteSize(seekDelayTime);
			ULog.d("SongStudio", "seek totalDelayPos :" + totalDelayPos);
			ULog.d("SongStudio", "seekDelayTime :" + seekDelayTime);
			ULog.d("SongStudio", "totalDelayTime :" + totalDelayTime);
			try {
				synchronized (recordRos) {
					long seekPos = songRos.getFilePointer() + totalDelayPos;
					if (seekPos < 0) {
						recordRos.seek(0);
					} else {// recordRos 调整到songRos对应位置
						recordRos.seek((seekPos / 4) * 4);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Byte position in song.pcm waiting to be applied by mix1Callback; -1 means no seek is
	 * pending.
	 */
	private int seekPos = -1;

	public void seekToPosition(int position) {
		try {
			if (recordRos != null) {
				// Positions whose delayed voice offset falls outside rec.pcm are ignored, with no
				// error reported.
				if (position+totalDelayPos < recordRos.length() && position+totalDelayPos >= 0) {
					seekPos = position;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		ULog.d("SongStudio", "PositionseekToPosition" + position);
	}

	private boolean EffectEnable = false;

	@Override
	public void enableEffect(boolean enabled) {
		AudioNode node;
		// Preview and save process recorded audio through stub, so the effect goes there;
		// otherwise it goes to the mic. EffectEnable is stored so record, preview and save can
		// reapply it.
		switch (status) {
		case Previewing:
		case Saving:
			node = stub;
			break;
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
		mic.enableEffect(enabled);
	}

	@Override
	public void setVolume(int busNum, float volume) {
		switch (busNum) {
		case 1:
			try {
				// 录音中且开启vivo_karaoke时，混音器音量固定为1，只调节麦克风音量
				if(status == SongStudioStatus.Recording&&PreferencesUtils.loadPrefBooleanWriteable(KShareApplication.getInstance().getApp(), "vivo_karaoke", false)){
					mixer.setInputVolume(busNum, 1f);
					mixer1.setInputVolume(busNum, 1f);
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
		default:
			mixer.setInputVolume(busNum, volume);
			mixer1.setInputVolume(busNum, volume);
			mic.setInputVolume(busNum, volume);
			break;
		}
	}

	@Override
	public void setEffectParam(int pname) {
		// A value of 4 turns the effect off; any other value turns it on and passes the value to
		// both the effect and the mic.
		if (pname == 4) {
			enableEffect(false);
		} else {
			enableEffect(true);
			effect.setEffectParam(pname);
			mic.setEffectParam(pname);
		}
	}

	@Override
	public long getDuration() {
		// Before any mic frame is counted, the decoder's duration is multiplied by 1000;
		// afterwards, the duration comes from the recorded frame count.
		return totalFrame == 0 ? (long) (decoder.getDuration() * 1000)
				: sd_24K.getMillsByFrame(totalFrame);
	}

	@Override
	public long getCurrentPlaybackTime() {
		return speaker.getCurrentPlaybackTime();
	}

	public long getSongRosLength() {
		if (songRos != null) {
			try {
				return songRos.length();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public long getSongRosPointer() {
		try {
			if (songRos != null) {
				return songRos.getFilePointer();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public long getRecordRosLength() {
		try {
			if (recordRos != null) {
				return recordRos.length();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public long getRecordRosPointer() {
		try {
			if (recordRos != null) {
				return recordRos.getFilePointer();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public long getMillsByByte(long len) {
		return sd_24K.getMillsByByte(len);
	}

	public double getSavingProgress() {
		// Progress is given in seconds of mixed output.
		return sd_24K.getMillsByFrame(savedFrame) / 1000.0;
	}
	
	/**
	 * Moves only the decoder; the PCM file positions stay where they are.
	 */
	public void seek(double t) {
		decoder.seek(t);
	}
}
