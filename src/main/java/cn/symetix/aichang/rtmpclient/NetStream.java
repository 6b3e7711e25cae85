/*
 * Pairs an audio and a video channel under one name and sid, with isInput as a flag. Stop calls
 * and manager2 updates go to whichever channels are set. Either channel may be null and is then
 * skipped.
 */
package cn.symetix.aichang.rtmpclient;

import android.text.TextUtils;

import com.garretra.kshare.utils.ULog;

public class NetStream {
	public String name;
	public int sid=0;
	Channel audioChannel = null;
	Channel videoChannel = null;
	public boolean isInput = false;
	/**
	 * This form always sets isInput to false.
	 */
	public NetStream(String name, Channel a, Channel v) {
		this.name = name;
		audioChannel = a;
		videoChannel = v;
		isInput = false;
	}
	public NetStream(String name, Channel a, Channel v, boolean input) {
		this.name = name;
		audioChannel = a;
		videoChannel = v;
		isInput = input;
	}
	public void setSid(int s) {
		sid = s;
	}
	public int getSid() {
		return sid;
	}
	/**
	 * Replaces the audio or video slot; the channel it held is not stopped.
	 */
	public void setChannel(boolean isAudio, Channel channel) {
		if(isAudio) {
			audioChannel = channel;
		} else {
			videoChannel = channel;
		}
	}
	public void stopChannel() {
		ULog.d("luoleixxxxxxxxx", "stopChannel: ");
		if(audioChannel != null) {
			ULog.d("luoleixxxxxxxxx", "stopChannel: audio");
			audioChannel.stopChannel();
		}
		if(videoChannel != null) {
			ULog.d("luoleixxxxxxxxx", "stopChannel: video");
			videoChannel.stopChannel();
		}
	}
	public  void stopAudioChannel(){
		if(audioChannel != null) {
			ULog.d("luoleixxxxxxxxx", "stopChannel: audio");
			audioChannel.stopChannel();
		}
	}
	public void stopVideoChannel(){
		if(videoChannel != null) {
			ULog.d("luoleixxxxxxxxx", "stopChannel: video");
			videoChannel.stopChannel();
		}
	}
	/**
	 * Streams match by name, and empty names never match. Client's duplicate check uses equals,
	 * not this method.
	 */
	public boolean equal(NetStream stream) {
		if (stream == null || TextUtils.isEmpty(stream.name) || TextUtils.isEmpty(name)) {
			return false;
		} else {
			return name.equals(stream.name);
		}
	}
	public RtmpClientManager2 manager2;
	/**
	 * Channels set after this call do not receive m.
	 */
	public void updateManager(RtmpClientManager2 m) {
		manager2 = m;
		if(audioChannel != null)
			audioChannel.updateManager(m);
		if(videoChannel != null)
			videoChannel.updateManager(m);
	}
}
