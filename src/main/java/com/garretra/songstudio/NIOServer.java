package com.garretra.songstudio;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * Local TCP relay between the app and an ffmpeg process: it listens on a free port of 127.0.0.1,
 * takes the first two connections and copies bytes between them both ways until one side closes
 * or stop is called.
 */
public class NIOServer {
	private ServerSocketChannel mServer;
	private SocketChannel mFirst;
	private SocketChannel mSecond;
	private volatile boolean mStopped = false;

	public void start() {
		try {
			mServer = ServerSocketChannel.open();
			mServer.socket().bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mFirst = mServer.accept();
					mSecond = mServer.accept();
				} catch (IOException e) {
					if (!mStopped)
						e.printStackTrace();
					return;
				}
				pump(mSecond, mFirst);
				pump(mFirst, mSecond);
			}
		}, "NIOServer").start();
	}

	private void pump(final SocketChannel from, final SocketChannel to) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ByteBuffer buffer = ByteBuffer.allocate(8192);
				try {
					while (!mStopped && from.read(buffer) >= 0) {
						buffer.flip();
						while (buffer.hasRemaining())
							to.write(buffer);
						buffer.clear();
					}
					to.shutdownOutput();
				} catch (IOException e) {
					if (!mStopped)
						e.printStackTrace();
				}
			}
		}, "NIOServer-pump").start();
	}

	/**
	 * -1 when the port could not be opened.
	 */
	public int getLocalPort() {
		return mServer == null ? -1 : mServer.socket().getLocalPort();
	}

	public void stop() {
		mStopped = true;
		close(mFirst);
		close(mSecond);
		try {
			if (mServer != null)
				mServer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void close(SocketChannel channel) {
		try {
			if (channel != null)
				channel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
