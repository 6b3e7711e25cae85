/*
 * Publishes audio to manager2's local push path, keyed by sid alone. start does nothing and stop
 * sets shouldStop. Pushes made after stop, or without manager2, are dropped.
 */
package cn.symetix.aichang.rtmpclient;

import android.text.TextUtils;

public class LocalAudioPubChannel extends Channel implements PubInterface{

	public LocalAudioPubChannel(String name, String[] params) {
		super(name, params);
	}

	@Override
	public void startChannel() {
	}

	@Override
	public void stopChannel() {
		if (!TextUtils.isEmpty(mFinger.get("sid"))) {
		}
		if (!TextUtils.isEmpty(mFinger.get("cid"))) {
		}
		shouldStop = true;
	}

	public void pushdata(byte[] data, int size) {
		pushdata(data, size, 0, false);
	}

	/**
	 * Only the sid is parsed, defaulting to 0; the cid plays no part.
	 */
	public void pushdata(byte[] data, int size, long timestamp, boolean flush) {
		int sid = 0;
		if (!TextUtils.isEmpty(mFinger.get("sid"))) {
			try {
				sid = Integer.parseInt(mFinger.get("sid"));
			} catch (Exception e) {
			}
		}
		if (!TextUtils.isEmpty(mFinger.get("cid"))) {
		}
		if (manager2 != null && !shouldStop) {
			manager2.localpushdata(sid, true, data, size, timestamp, flush);
		}
	}
	

	@Override
	public void stop() {
		stopChannel();
	}

	@Override
	public void start() {
		startChannel();
	}

	/**
	 * Reports connected whenever manager2 is set, whatever the cid holds.
	 */
	@Override
	public boolean isConnected() {
		boolean ret = false;
		if (manager2 == null) {
			return ret;
		}
		if (!TextUtils.isEmpty(mFinger.get("cid"))) {
		}
		ret = true;
		return ret;
	}
}
