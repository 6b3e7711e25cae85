/*
 * Groups the channels and net streams that share one url and hands managers down to them. Both
 * lists refuse duplicates. Streams are looked up and removed by sid. stop stops each stream's
 * channels and then empties the stream list.
 */
package cn.symetix.aichang.rtmpclient;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class Client {
	public String mUrl = "";
	public String[] mParams = null;
	public int cid;
	List<Channel> mChannels = new ArrayList<Channel>();
	List<NetStream> mStreams = new ArrayList<NetStream>();
	private RtmpClientManager manager;
	private RtmpClientManager2 manager2;
	
	public Client(String url, String[] params) {
		mUrl = url;
		mParams = params;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	/**
	 * Returns the first stream with this sid, or null.
	 */
	public NetStream findStream(int sid) {
		for(int i = 0; i < mStreams.size(); i++) {
			NetStream s = mStreams.get(i);
			if(s!=null&&s.sid==sid) {
				return s;
			}
		}
		return null;
	}
	/**
	 * Removes only the first stream with this sid; an absent sid changes nothing.
	 */
	public void removeStream(int sid) {
		for(int i=0; i<mStreams.size(); i++) {
			NetStream s = mStreams.get(i);
			if(s!=null&&s.sid==sid) {
				mStreams.remove(i);
				break;
			}
		}
	}
	public void stop() {
		for(int i=0; i<mStreams.size(); i++) {
			NetStream s = mStreams.get(i);
			ULog.d("luoleixxxxxxxxx", "stop stream: "+i);
			if(s != null) {
				s.stopChannel();
			}
		}
		mStreams.clear();
	}
	public void checkChannels() {
		if(mChannels == null)
			mChannels = new ArrayList<Channel>();
	}
	/**
	 * Returns true when the channel is non-null and no listed channel has the same name under
	 * equal, meaning it may be added.
	 */
	public boolean checkChannels(Channel channel) {
		checkChannels();
		if(channel != null) {
			boolean equal = false;
			for(int i = 0; i < mChannels.size(); i++) {
				if(channel.equal(mChannels.get(i))) {
					equal = true;
					break;
				}
			}
			return !equal;
		}
		return false;
	}
	public void checkNetStreams() {
		if(mStreams == null)
			mStreams = new ArrayList<NetStream>();
	}
	/**
	 * Duplicates are found with equals, which for NetStream is object identity. Only the same
	 * instance already listed is refused, and a null stream is refused too.
	 */
	public boolean checkNetStreams(NetStream stream) {
		checkNetStreams();
		if(stream != null) {
			boolean equal = false;
			for(int i = 0; i < mStreams.size(); i++) {
				if(stream.equals(mStreams.get(i))) {
					equal = true;
					break;
				}
			}
			return !equal;
		}
		return false;
	}
	public void addChannel(Channel channel) {
		if(checkChannels(channel)) {
			mChannels.add(channel);
		}
	}
	public void addStream(NetStream stream) {
		if(checkNetStreams(stream)) {
			mStreams.add(stream);
		}
	}
	/**
	 * The manager is stored and pushed into each listed channel; channels added later do not
	 * receive it.
	 */
	public void updateManager(RtmpClientManager manager) {
		checkChannels();
		setManager(manager);
		for(Channel channel : mChannels) {
			channel.updateManager(manager);
		}
	}
	/**
	 * manager2 goes to each stream, which passes it on to its audio and video channels.
	 */
	public void updateManager(RtmpClientManager2 manager2) {
		checkNetStreams();
		setManager2(manager2);
		for(NetStream s : mStreams) {
			s.updateManager(manager2);
		}
	}
	public RtmpClientManager getManager() {
		return manager;
	}
	public void setManager(RtmpClientManager manager) {
		this.manager = manager;
	}
	public RtmpClientManager2 getManager2() {
		return manager2;
	}
	public void setManager2(RtmpClientManager2 manager2) {
		this.manager2 = manager2;
	}
}
