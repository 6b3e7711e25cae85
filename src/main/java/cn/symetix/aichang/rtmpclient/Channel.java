/*
 * Holds the state every channel shares: a name, parameters, the two managers, input and output
 * frame sizes, and the sid and cid. The ids are kept as strings in mFinger. Subclasses implement
 * start and stop, and their worker loops poll the volatile shouldStop.
 */
package cn.symetix.aichang.rtmpclient;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class Channel {
	public String mChannelName = "";
	public String[] mChannelParams = null;
	public RtmpClientManager manager;
	public RtmpClientManager2 manager2;

	public Map<String, String> mFinger = new HashMap<String, String>();
	public int width = 0;
	public int height = 0;
	public int owidth = 0;
	public int oheight = 0;
	/**
	 * Returns true only when all four sizes are positive.
	 */
	public boolean isSetInOutSize() {
		return width > 0 && height > 0 && owidth > 0 && oheight > 0;
	}
	public void setInOutSize(int in_width, int in_height, int out_width, int out_height) {
		width = in_width;
		height = in_height;
		owidth = out_width;
		oheight = out_height;
	}
	/**
	 * Ids are stored as decimal strings, and subclasses parse them back on use.
	 */
	public void setSid(int sid) {
		mFinger.put("sid", ""+sid);
	}
	public void setCid(int cid) {
		mFinger.put("cid", ""+cid);
	}
	public String getCid() {
		return mFinger.get("cid");
	}
	public String getSid() {
		return mFinger.get("sid");
	}
	/**
	 * Channels match by name only, and an empty name on either side never matches.
	 */
	public boolean equal(Channel channel) {
		if (channel == null || TextUtils.isEmpty(channel.mChannelName) || TextUtils.isEmpty(mChannelName)) {
			return false;
		} else {
			return mChannelName.equals(channel.mChannelName);
		}
	}
	public volatile boolean shouldStop = false;
	public Channel(String channelName, String[] params) {
		mChannelName = channelName;
		mChannelParams = params;
	}
	public void updateManager(RtmpClientManager m) {
		manager = m;
	}
	public void updateManager(RtmpClientManager2 m) {
		manager2 = m;
	}
	public abstract void startChannel();
	public abstract void stopChannel();
}
