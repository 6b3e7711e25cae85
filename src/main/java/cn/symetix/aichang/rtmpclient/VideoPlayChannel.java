package cn.symetix.aichang.rtmpclient;

import android.text.TextUtils;

import com.talmelor.media.AudioSubscriber;

import java.util.Arrays;

/**
 * Plays a subscribed video stream: on its own thread it has manager2 fetch and decode frames and
 * shows each one on the attached view. The native side gives NV21 frames without their size; the
 * room's video is 4:3, so width and height follow from the byte count (w * h * 3 / 2).
 */
public class VideoPlayChannel extends Channel implements Runnable {
	private static final int MAX_FRAME = 1280 * 960 * 3 / 2;
	private VideoPlayerInterface mPlayView;
	private AudioSubscriber.OnSubscriberListener mListener;

	public VideoPlayChannel(String name, String[] params) {
		super(name, params);
	}

	public void attachPlayView(VideoPlayerInterface view) {
		mPlayView = view;
	}

	public void setListener(AudioSubscriber.OnSubscriberListener listener) {
		mListener = listener;
	}

	@Override
	public void startChannel() {
		new Thread(this).start();
	}

	@Override
	public void stopChannel() {
		shouldStop = true;
	}

	private int finger(String key) {
		try {
			return TextUtils.isEmpty(mFinger.get(key)) ? 0 : Integer.parseInt(mFinger.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void run() {
		int sid = finger("sid");
		int cid = finger("cid");
		byte[] buffer = new byte[MAX_FRAME];
		boolean playing = false;
		if (mListener != null)
			mListener.OnLoading(null);
		while (!shouldStop) {
			DataSizeTime frame = null;
			if (manager2 != null) {
				manager2.rungetdata(cid, sid, false);
				frame = manager2.pulldatatime(cid, sid, buffer, buffer.length, false);
			}
			if (frame == null || frame.size <= 0) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			if (!playing) {
				playing = true;
				if (mListener != null)
					mListener.OnPlaying(null);
			}
			int pixels = frame.size * 2 / 3;
			int width = (int) Math.round(Math.sqrt(pixels * 4.0 / 3.0));
			if (mPlayView != null && width > 0)
				mPlayView.drawFrame(width, pixels / width, Arrays.copyOf(buffer, frame.size));
		}
		if (mListener != null)
			mListener.OnFinish(null);
	}
}
