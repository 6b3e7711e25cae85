package com.garretra.songstudio;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One half of a double buffer in front of a PCM file. Blocks are gathered in memory; when a block
 * no longer fits, the gathered bytes and then that block are appended to the file on a background
 * writer, isWriting is true until that is done, and hasCanPut answers false so the caller turns to
 * its other buffer. All buffers share one writer, so the file gets the blocks in order.
 */
public class PreviewByteBuffer {
	private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

	public volatile boolean isWriting = false;
	private final ByteBuffer mBuffer;
	private final RandomAccessFile mFile;

	public PreviewByteBuffer(int capacity, RandomAccessFile file) {
		mBuffer = ByteBuffer.allocate(capacity);
		mFile = file;
	}

	public ByteBuffer getByteBuffer() {
		return mBuffer;
	}

	public synchronized boolean hasCanPut(byte[] data, int offset, int len) {
		if (mBuffer.remaining() >= len) {
			mBuffer.put(data, offset, len);
			return true;
		}
		final byte[] rest = new byte[len];
		System.arraycopy(data, offset, rest, 0, len);
		isWriting = true;
		sWriter.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (PreviewByteBuffer.this) {
					try {
						mBuffer.flip();
						mFile.getChannel().write(mBuffer);
						mFile.getChannel().write(ByteBuffer.wrap(rest));
					} catch (IOException e) {
						e.printStackTrace();
					}
					mBuffer.clear();
					isWriting = false;
				}
			}
		});
		return false;
	}
}
