/*
 * Streams audio out by pulling PCM from an input node on a background render thread and writing it
 * into a loopback TCP socket, from which an ffmpeg process reads raw s16le and publishes AAC in
 * FLV to the push URL. startNode starts the local server; the thread then connects, launches
 * ffmpeg and loops in 512-frame blocks, relaunching ffmpeg when it exits. The thread never stops
 * the node itself: it posts a message, and the handler calls stop, which closes socket and server,
 * joins the thread and closes ffmpeg. isRunning guards start and stop, and shouldStop ends the
 * loop early.
 */
package com.garretra.songstudio;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.garretra.kshare.utils.ULog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

@SuppressLint({ "Assert", "HandlerLeak" })
public class FFCmdAudioEncoder extends AudioNode {
	
	private static final String TAG = "FFCmdAudioEncoder";
	
	// STOP_RIGHTNOW also sets shouldStop; STOP_FLUSH only closes socket and server and then waits
	// for the render thread to leave its loop.
	public static final int STOP_RIGHTNOW = 0;
	public static final int STOP_FLUSH = 1;
	
	Thread mRenderThread;
	Thread mThread;
	AudioNode.RenderCallback callback;
	
	AudioNode mInputNode;
	
	// Read by the render thread on every loop pass while other threads write it, hence volatile.
	volatile boolean shouldStop = false;
	boolean isRunning = false;

	public FFCmdAudioEncoder() {
		setType(AudioNodeType.AudioNodeType_Encoder); 
	}

	@Override
	public int render(byte[] data, int frames) {
		int ret = frames;
		if (mInputNode != null) {
			ret = mInputNode.render(data, frames);
		}
		if (ret >= frames) {
			if (callback != null) {
				ret = callback.renderCallback(0, data, frames);
			}
			ret = super.render(data, ret);
		}
		return ret;
	}
	
	@Override
	public void setRenderCallback(int busNum, RenderCallback cb) {
		assert (busNum == 0);
		callback = cb;
	}

	@Override
	public void setInputNode(int busNum, AudioNode node) {
		assert (busNum == 0);
		mInputNode = node;
	}
	// signature goes up on each start, so the end-of-input message id is 1 on the first run, 2 on
	// the next, and never equals the negative interrupt ids.
	private int signature = 0;
	private int interrupt_timeout = -1;
	private int interrupt_error = -2;
	// Runs on the looper of the thread that built the encoder; the render thread only posts here,
	// so stop, which joins that thread, never runs on it. End of input stops with onFinished;
	// timeout and error stop without onFinished and report onInterrupted with NET_Error or Error.
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == signature) {
				stop(STOP_FLUSH, true);
			} 
			if (msg.what == interrupt_timeout) {
				stop(STOP_RIGHTNOW, false);
				onInterrupted(InterruptAction.NET_Error);
			} 
			if (msg.what == interrupt_error) {
				stop(STOP_RIGHTNOW, false);
				onInterrupted(InterruptAction.Error);
			} 
		}
	};
	
	private FFCmdFactory ffFactory = new FFCmdFactory();
	private String mPubString = "rtmp://192.168.1.200/mytv/tx";
	private String mParams = null;
	private String mChecksum = null;
	
	// Kept for every later ffmpeg launch, relaunches included; the input format is only logged.
	public void setPubUrl(String push, String params, String checksum) {
		mPubString = push;
		mParams = params;
		mChecksum = checksum;
		if (mInputNode != null) {
			StreamDescription isd = mInputNode.getOutputStreamFormat();
			ULog.d(TAG, String.format("rate: %d; chanle: %d", isd.getSampleRate(), isd.getChannels()));
		}
	}
	
	// Without an input node the output format also serves as the input format, so both rates
	// passed to initResample are equal. The bits value is sampleSize*8/channels, e.g. 4-byte
	// stereo gives 16.
	public void setFile(String file, StreamDescription outputStreamFormat) {
		StreamDescription isd;
		
		if (mInputNode != null) {
			isd = mInputNode.getOutputStreamFormat();
		} else {
			ULog.d(TAG, "must set input stream format");
			isd = outputStreamFormat;
		}
		setOutputStreamFormat(outputStreamFormat);
		initResample(2, outputStreamFormat.getSampleSize() * 8 / outputStreamFormat.getChannels(), outputStreamFormat.getChannels(), 
				outputStreamFormat.getSampleRate(), isd.getSampleRate());
	}
	
	// Stops any old server first; the new listening port goes into mPort for the thread's socket
	// and ffmpeg's pipe URL.
	private void initServer() {
		if (mAudioServer != null) {
			mAudioServer.stop();
			mAudioServer = null;
		}
		mAudioServer = new NIOServer();
		mAudioServer.start();
		mPort = mAudioServer.getLocalPort();
	}
	
	private FFCmdRunThread mFFThread = null;
	private int mPort = -1;
	private NIOServer mAudioServer = null;
	private Socket mAudioSocket = null;

	@Override
	public void startNode() {
		ULog.d(TAG, "isRunning = " + isRunning);
		if (isRunning == false) {
			signature++;
			
			initServer();
			
			mRenderThread = new Thread(new Runnable() {

				@Override
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					ULog.d(TAG, "encode render thread started");
					int ffmpegError = 0;
					int timecount = 0;
					
					// Connects to the server started above; if the connect or getOutputStream
					// fails, interrupt_error is posted and the thread ends before ffmpeg is
					// launched.
					mAudioSocket = null;
					try {
						mAudioSocket = new Socket("127.0.0.1", mPort);
					} catch (IOException e) {
						e.printStackTrace();
					}
					OutputStream output = null;
					if (mAudioSocket != null) {
						try {
							output = mAudioSocket.getOutputStream();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (output == null) {
						mHandler.sendEmptyMessage(interrupt_error);
						mRenderThread = null;
						return;
					}
					
					StreamDescription isd;
					if (mInputNode != null) {
						isd = mInputNode.getOutputStreamFormat();
						ULog.d(TAG, String.format("rate: %d; chanle: %d", isd.getSampleRate(), isd.getChannels()));
					} else {
						isd = new StreamDescription();
					}
		             
					// ffmpeg reads raw PCM from the same port at the input node's sample rate, or
					// at a default StreamDescription's rate when there is no input node.
					mFFThread = ffFactory.getAudioInput(mPubString, "tcp://127.0.0.1:" + mPort, isd.getSampleRate(), mParams, mChecksum);
					mFFThread.start();
					
					int frames = 512;
					while (!shouldStop) {
						// A new buffer each pass, sampleSize bytes per frame: 4-byte frames give
						// 2048 bytes for 512 frames.
						byte[] data = new byte[sampleSize * frames];
						int ret = render(data, frames);
						// A short render means input ended: the signature id makes the handler
						// stop with STOP_FLUSH and call onFinished.
						if(ret < frames){
							 Message msg = Message.obtain();
	         				 msg.what = signature;
	         				 mHandler.sendMessage(msg);
	         				 break;
						}else{
							// restart ffmpeg if it exited, giving up after repeated failures
							if (mFFThread.isAlive() == false) {
								// Exit code 110 equals FFCmdRunThread.TIME_OUT. Timeouts and other
								// exits have separate counters that never reset during a run: the
								// third timeout (timecount 3 > 2) gives up with interrupt_timeout,
								// and the fourth other exit (ffmpegError 4 > 3) gives up with
								// interrupt_error.
								if (mFFThread.getProcessRet() == 110) {
									timecount ++;
									if (timecount > 2) {
										// Timeout
										ULog.d("FFCmdRunThread", "ffcmd runthread end timeout");
										mHandler.sendEmptyMessage(interrupt_timeout);
		         						break;
									} else {
										ULog.d("FFCmdRunThread", "ffcmd retry timeout ");
										// Relaunches use the same port and arguments, and the
										// current block is still written below.
										mFFThread = ffFactory.getAudioInput(mPubString, "tcp://127.0.0.1:" + mPort, isd.getSampleRate(), mParams, mChecksum);
										mFFThread.start();
									}
								} else {
									ffmpegError++;
									if (ffmpegError > 3) {
	         							// 若上传失败
	         							ULog.d("FFCmdRunThread", "ffcmd interrupt end");
	         							mHandler.sendEmptyMessage(interrupt_error);
	         							break;
	         						}
									ULog.d("FFCmdRunThread", "ffcmd retry error");
									mFFThread = ffFactory.getAudioInput(mPubString, "tcp://127.0.0.1:" + mPort, isd.getSampleRate(), mParams, mChecksum);
									mFFThread.start();
								}
							}
							try {
								// A failed write, for example after stop has closed the socket,
								// posts interrupt_error and leaves the loop.
								output.write(data);
							} catch (IOException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(interrupt_error);
								break;
							}
						}
					}
	                
					ULog.d(TAG, "encode render thread finished");
					// Cleared so a later stop skips the join once the thread has ended.
					mRenderThread = null;
				}
			});
			mRenderThread.start();

			isRunning = true;
		}
	}

	@Override
	public void stopNode() {
		stop(STOP_RIGHTNOW, true);
	}
	
	public void stop(int action) {
		stop(action, true);
	}

	// The socket and the server are closed before joining so the render thread's blocked I/O can
	// end, and ffmpeg after it. Only STOP_RIGHTNOW sets shouldStop. With finished false, onFinished is skipped
	// and the handler reports onInterrupted instead.
	public void stop(int action, boolean finished) {
		// Calls while not running do nothing.
		if (isRunning) {
			mHandler.removeMessages(0);
			if (mAudioSocket != null) {
				try {
					mAudioSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mAudioSocket = null;
			}
			if (mAudioServer != null) {
				mAudioServer.stop();
				mAudioServer = null;
			}
			
			try {
				ULog.d(TAG, "action = " + action);
				if (action == STOP_RIGHTNOW) {
					shouldStop = true;// 立即停止标志置为true
					ULog.d(TAG, "shouldStop = " + shouldStop);
				}
				// Copied into a local because the render thread nulls mRenderThread as it exits,
				// which could happen between the null check and join.
				Thread renderThread = mRenderThread;
				if (renderThread != null)
					renderThread.join(); // 等待录音线程退出
				// Drops an interrupt_error the render thread may have posted when its write failed
				// on the socket closed above, so the handler does not stop again and report
				// onInterrupted.
				mHandler.removeMessages(interrupt_error);
				ULog.d(TAG, "Render Thread stopped");
				ULog.d(TAG, "stop after ffmpegEncoderStop action flag:" + action);
				if (mThread != null) {
					mThread.join(); // 等待编码线程退出
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mFFThread != null) {
				mFFThread.close();
				mFFThread = null;
			}
			// Cleared so the loop of a later startNode can run.
			shouldStop = false;
			isRunning = false;
			if (finished)
				onFinished();
			ULog.d(TAG, "stop bye");
		}
	}
	
	public void setData(byte[] data, int frames) {
		
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
}
