package com.garretra.songstudio;

import cn.symetix.aichang.rtmpclient.PubInterface;

/**
 * Hands camera frames (YUV420 with interleaved chroma) with their time in ms to the publishing
 * channel while started; the channel's native side encodes them.
 */
public class RtmpClientVideoEncoder {
	private volatile PubInterface mPubChannel;
	private volatile boolean mRunning = false;

	public void setPubChannel(PubInterface channel) {
		mPubChannel = channel;
	}

	public void startNode() {
		mRunning = true;
	}

	public void stopNode() {
		mRunning = false;
	}

	public void pushVideo(byte[] yuv, long timestamp, boolean isOriginal) {
		PubInterface channel = mPubChannel;
		if (mRunning && channel != null)
			channel.pushdata(yuv, yuv.length, timestamp, false);
	}
}
