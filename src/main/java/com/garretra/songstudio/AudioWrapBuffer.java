package com.garretra.songstudio;

/**
 * Byte ring buffer between two threads. write stores what fits and read returns what is there;
 * neither blocks.
 */
public class AudioWrapBuffer {
	private final byte[] mData;
	private int mReadPos = 0;
	private int mSize = 0;

	public AudioWrapBuffer(int capacity) {
		mData = new byte[capacity];
	}

	public synchronized int write(byte[] data, int len) {
		int n = Math.min(len, mData.length - mSize);
		int writePos = (mReadPos + mSize) % mData.length;
		int first = Math.min(n, mData.length - writePos);
		System.arraycopy(data, 0, mData, writePos, first);
		System.arraycopy(data, first, mData, 0, n - first);
		mSize += n;
		return n;
	}

	public synchronized int read(byte[] data, int len) {
		int n = Math.min(len, mSize);
		int first = Math.min(n, mData.length - mReadPos);
		System.arraycopy(mData, mReadPos, data, 0, first);
		System.arraycopy(mData, 0, data, first, n - first);
		mReadPos = (mReadPos + n) % mData.length;
		mSize -= n;
		return n;
	}

	public synchronized int contentSize() {
		return mSize;
	}

	public synchronized void clear() {
		mReadPos = 0;
		mSize = 0;
	}
}
