/*
 * Publishes audio by forwarding pushed buffers to manager2 under this channel's cid and sid. start
 * does nothing, and stop only sets shouldStop, after which pushes are dropped.
 */
package cn.symetix.aichang.rtmpclient;

import android.text.TextUtils;

public class AudioPubChannel extends Channel implements PubInterface{

	public AudioPubChannel(String name, String[] params) {
		super(name, params);
	}

	@Override
	public void startChannel() {

	}

	@Override
	public void stopChannel() {
		if(!TextUtils.isEmpty(mFinger.get("sid"))) {
		}
		if(!TextUtils.isEmpty(mFinger.get("cid"))) {
		}
		shouldStop = true;
	}
	public void pushdata(byte[] data, int size) {
		pushdata(data, size, 0, false);
	}

	/**
	 * Both ids are parsed from mFinger on every call and default to 0 when absent or non-numeric.
	 * Nothing is sent without manager2.
	 */
	public void pushdata(byte[] data, int size, long timestamp, boolean flush) {
		int sid = 0;
		int cid = 0;
		if(!TextUtils.isEmpty(mFinger.get("sid"))) {
			try {
				sid = Integer.parseInt(mFinger.get("sid"));
			} catch(Exception e) {}
		}
		if(!TextUtils.isEmpty(mFinger.get("cid"))) {
			try {
				cid = Integer.parseInt(mFinger.get("cid"));
			} catch(Exception e) {}
		}
		if(manager2 != null && !shouldStop)
			manager2.pushdata(cid, sid, true, data, size, timestamp, flush);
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
	 * Returns false with no manager2 or a non-numeric cid. An unset cid asks manager2 about cid 0.
	 */
	@Override
	public boolean isConnected() {
		boolean ret = false;
		if(manager2 == null) {
			return ret;
		}
		int cid = 0;
		if(!TextUtils.isEmpty(mFinger.get("cid"))) {
			try {
				cid = Integer.parseInt(mFinger.get("cid"));
			} catch(Exception e) {
				return ret;
			}
		}
		ret = manager2.isConnected(cid);
		return ret;
	}
}
