package cn.symetix.aichang.rtmpclient;

import android.text.TextUtils;

/**
 * Publishes video through manager2 under the channel's cid and sid, like AudioPubChannel does
 * audio.
 */
public class VideoPubChannel extends Channel implements PubInterface {

	public VideoPubChannel(String name, String[] params) {
		super(name, params);
	}

	@Override
	public void startChannel() {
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
	public void pushdata(byte[] data, int size) {
		pushdata(data, size, 0, false);
	}

	@Override
	public void pushdata(byte[] data, int size, long timestamp, boolean flush) {
		if (manager2 != null && !shouldStop)
			manager2.pushdata(finger("cid"), finger("sid"), false, data, size, timestamp, flush);
	}

	@Override
	public void stop() {
		stopChannel();
	}

	@Override
	public void start() {
		startChannel();
	}

	@Override
	public boolean isConnected() {
		return manager2 != null && manager2.isConnected(finger("cid"));
	}
}
