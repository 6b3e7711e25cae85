/*
 * Plays a remote audio stream by starting an ffmpeg process that decodes it to 24 kHz mono WAV and
 * writes it to a loopback TCP port served by a local NIOServer, then reading that audio through a
 * socket connected to the same port. startNode sets up the server, ffmpeg and the socket in that
 * order; render pulls bytes from the socket; stopNode tears all three down. Each status change
 * goes through setStatus, which posts to mHandler so the listener is told on the handler's thread.
 * A Completed or Error status makes the handler stop the node without resetting it to Idle.
 */
package com.garretra.songstudio;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.garretra.kshare.utils.ULog;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

@SuppressLint("Assert")
public class FFCmdAudioDecoder extends AudioNode {
	private static final String TAG = "FFCmdAudioDecoder";
	
	private float volume = 0.8f;
	AudioNode.RenderCallback callback;
	Thread mThread;
  	
	public final static int Idle = 0;
	public final static int Prepared = 1;
	public final static int Playing = 2;
	public final static int Completed = 3;
	public final static int Full = 4;
	public final static int Error = 5;
	public final static int Stopped = 6;
	
	public static interface DecodeListener {
		void onStatusChanged(FFCmdAudioDecoder dec);
	};
	
	/**
	 * Assigned only in setStatus, so every change also reaches the handler.
	 */
	int mStatus = Idle;
	
	private FFCmdFactory ffFactory = new FFCmdFactory();
	private String mPubString = "rtmp://192.168.1.200/mytv/tx";
	
	/**
	 * Default listener only logs the new status.
	 */
	DecodeListener mListener = new DecodeListener() {
		@Override
		public void onStatusChanged(FFCmdAudioDecoder dec) {
			ULog.d(TAG, "onStatusChanged " + mStatus);
		}
	};
	
	DBuffer mDBuffer = new DBuffer(0);
	
	public DBuffer getDBuffer() {
		return mDBuffer;
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the decoder, so listener calls
	 * run there rather than on whoever called setStatus. For Completed and Error the teardown runs
	 * with stopflag false, so the status is not reset to Idle first.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mStatus == Completed || mStatus == Error) {
				stopNode(false);
			}
			mListener.onStatusChanged(FFCmdAudioDecoder.this);
		}
	};

	public FFCmdAudioDecoder() {
		setType(AudioNodeType.AudioNodeType_Decoder); 
	}

	@Override
	public void setRenderCallback(int busNum, AudioNode.RenderCallback cb) {
		assert(busNum == 0);
		callback = cb;
	}

	@Override
	public void setInputVolume(int busNum, float value) {
		setVolume(value);
	}
	
	/**
	 * A null format keeps the node's current m_streamDescription. The second initResample argument
	 * is sampleSize*8/channels, e.g. getSampleSize 4 with 2 channels gives 4*8/2 = 16. The last
	 * argument is the sample rate of a freshly built StreamDescription.
	 */
	public void setDataSource(String src, StreamDescription outputStreamFormat) {
		if (outputStreamFormat == null) {
			outputStreamFormat = m_streamDescription;
		} else {
			setOutputStreamFormat(outputStreamFormat);
		}
		
		StreamDescription isd = new StreamDescription();
    	initResample(2, outputStreamFormat.getSampleSize() * 8 / outputStreamFormat.getChannels(), outputStreamFormat.getChannels(), 
    			outputStreamFormat.getSampleRate(), isd.getSampleRate());
	}

	public void setStatus(int status) {
		mStatus = status;
		mHandler.sendEmptyMessage(0);
	}

	public int getStatus() {
		return mStatus;
	}
	
	public void prepare() {
		setStatus(Prepared);
	}
	
	private boolean checkStatus(){
		return true;
	}

	@Override
	public int render(byte[] data, int frames) {
		ULog.d(TAG, "render begin : " + mAudioInput);
		if (mAudioInput != null) {
			int ret = frames;
			int hasread = 0;
			while (hasread < frames) {
				try {
					int count = mAudioInput.read(data, hasread, frames - hasread);
					// end of stream
					if (count < 0) {
						return 0;
					}
					hasread += count;
				} catch (IOException e) {
					e.printStackTrace();
					return 0;
				}
			}
			return ret;
		}
		return 0;
	}
	
	private boolean mShoudStop = false;
	private FFCmdRunThread mFFThread = null;
	private int mPort = -1;
	private NIOServer mAudioServer = null;
	private Socket mAudioSocket = null;
	private InputStream mAudioInput = null;
	
	/**
	 * Only one server is kept: an old one is stopped before the new one starts, and its listening
	 * port goes into mPort for both the ffmpeg pipe URL and the socket.
	 */
	private void initServer() {
		if (mAudioServer != null) {
			mAudioServer.stop();
			mAudioServer = null;
		}
		mAudioServer = new NIOServer();
		mAudioServer.start();
		mPort = mAudioServer.getLocalPort();
	}

	public void startNode() {
		// Ignored while already Playing.
		if (mStatus != Playing) {
			super.startNode();
			initServer();
			// ffmpeg writes its WAV output to the local server's port, the same port the socket
			// below connects to.
			mFFThread = ffFactory.getAudioOutput(mPubString, "tcp://127.0.0.1:" + mPort);
			mFFThread.start();
			
			try {
				// Gives ffmpeg time to start before connecting; if the connect fails mAudioInput
				// is not set and render returns 0.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			mAudioSocket = null;
			try {
				mAudioSocket = new Socket("127.0.0.1", mPort);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mAudioSocket != null) {
				try {
					mAudioInput = mAudioSocket.getInputStream();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Playing is set even when no socket could be opened.
			setStatus(Playing);
	
			mThread = new Thread(new Runnable() {
	
				@Override
				public void run() {
					ULog.d(TAG, "decode thread started");
				}
	
			});
		}
	}

	/**
	 * Shared teardown: stopflag true, from the public stopNode, also passes through Idle before
	 * the final Stopped, while the handler passes false for Completed and Error. Nothing happens
	 * once the status is Stopped, so repeated calls do no work.
	 */
	private void stopNode(boolean stopflag) {
		if (mStatus != Stopped) {
			if (mFFThread != null) {
				mFFThread.close();
				mFFThread = null;
			}
			if (mAudioSocket != null) {
				try {
					mAudioSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mAudioSocket = null;
			}
			if (mAudioInput != null) {
				try {
					mAudioInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mAudioInput = null;
			}
			if (mAudioServer != null) {
				mAudioServer.stop();
				mAudioServer = null;
			}
			
			if(stopflag){
				reset();
			}
	
			try {
				if (mThread != null) {
					mThread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	
			// Stopped is posted to the handler, which tells the listener later; onFinished runs
			// right away on this thread.
			setStatus(Stopped);
			onFinished();
		}
	}
	
	@Override
	public void stopNode() {
		stopNode(true);
	}

	public void reset() {
		setStatus(Idle);
	}
	
	public void release() {	
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public boolean ismShoudStop() {
		return mShoudStop;
	}

	public void setmShoudStop(boolean mShoudStop) {
		this.mShoudStop = mShoudStop;
	}
}
