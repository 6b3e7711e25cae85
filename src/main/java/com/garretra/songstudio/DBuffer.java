package com.garretra.songstudio;

/**
 * Growing byte store: write puts data at a byte position, or appends with -1.
 */
public class DBuffer {
	private byte[] mData;
	private int mSize = 0;

	public DBuffer(int capacity) {
		mData = new byte[capacity];
	}

	public synchronized void write(byte[] data, int position) {
		int at = position < 0 ? mSize : position;
		if (at + data.length > mData.length) {
			byte[] grown = new byte[Math.max(at + data.length, mData.length * 2)];
			System.arraycopy(mData, 0, grown, 0, mSize);
			mData = grown;
		}
		System.arraycopy(data, 0, mData, at, data.length);
		mSize = Math.max(mSize, at + data.length);
	}
}
