package com.garretra.songstudio;

import android.os.Handler;
import android.os.Looper;

import cn.symetix.aichang.rtmpclient.PubInterface;

import com.garretra.kshare.utils.ULog;

/**
 * Pulls PCM from its input node on its own thread and hands it, with its time in ms from the
 * start, to the publishing channel, whose native side encodes and sends it. A short pull ends the
 * stream with a flush. A channel that stays unconnected for CONNECT_TIMEOUT ms is reported as a
 * network interruption. Finish and interrupt are reported on the main thread.
 */
public class RtmpClientAudioEncoder extends AudioNode {
	private static final String TAG = "RtmpClientAudioEncoder";
	public final static int STOP_RIGHTNOW = 0;
	public final static int STOP_FLUSH = 1;
	private static final long CONNECT_TIMEOUT = 10000;
	private static final int FRAMES = 512;

	AudioNode mInputNode;
	private PubInterface mPubChannel;
	private Thread mRenderThread;
	private volatile boolean shouldStop = false;
	private boolean isRunning = false;
	/**
	 * Counts runs, so an end posted by an earlier run does not stop a later one.
	 */
	private int signature = 0;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public RtmpClientAudioEncoder() {
		super();
		setType(AudioNodeType.AudioNodeType_Encoder);
	}

	@Override
	public void setInputNode(int bus, AudioNode node) {
		mInputNode = node;
	}

	public void setPubChannel(PubInterface channel) {
		mPubChannel = channel;
	}

	@Override
	public int render(byte[] data, int frames) {
		int ret = frames;
		if (mInputNode != null)
			ret = mInputNode.render(data, frames);
		return super.render(data, ret);
	}

	@Override
	public void startNode() {
		if (isRunning)
			return;
		isRunning = true;
		shouldStop = false;
		final int run = ++signature;
		final PubInterface channel = mPubChannel;
		final StreamDescription sd = mInputNode != null ? mInputNode.getOutputStreamFormat() : m_streamDescription;
		mRenderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long frames = 0;
				long connectedAt = System.currentTimeMillis();
				boolean interrupted = false;
				while (!shouldStop) {
					byte[] data = new byte[FRAMES * sd.getSampleSize()];
					int ret = render(data, FRAMES);
					if (ret > 0 && channel != null)
						channel.pushdata(data, ret * sd.getSampleSize(), sd.getMillsByFrame(frames), false);
					frames += ret;
					if (ret < FRAMES)
						break;
					if (channel == null || channel.isConnected()) {
						connectedAt = System.currentTimeMillis();
					} else if (System.currentTimeMillis() - connectedAt > CONNECT_TIMEOUT) {
						interrupted = true;
						break;
					}
				}
				if (channel != null)
					channel.pushdata(new byte[0], 0, sd.getMillsByFrame(frames), true);
				ULog.d(TAG, "render thread end, frames " + frames + " interrupted " + interrupted);
				final boolean netError = interrupted;
				final boolean ended = !shouldStop;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (run != signature)
							return;
						if (netError)
							onInterrupted(InterruptAction.NET_Error);
						else if (ended)
							stop(STOP_FLUSH);
					}
				});
			}
		});
		mRenderThread.start();
	}

	@Override
	public void stopNode() {
		stop(STOP_RIGHTNOW);
	}

	/**
	 * STOP_RIGHTNOW ends the pulls at once; STOP_FLUSH waits for the input to run short.
	 */
	public void stop(int flag) {
		if (!isRunning)
			return;
		if (flag == STOP_RIGHTNOW)
			shouldStop = true;
		try {
			if (mRenderThread != null)
				mRenderThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mRenderThread = null;
		shouldStop = false;
		isRunning = false;
		onFinished();
	}
}
