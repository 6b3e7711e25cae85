package cn.symetix.aichang.rtmpclient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The RTMP multiplexer: one connection per Client (cid), streams on it by sid, each publishing or
 * playing audio and/or video. The Java side keeps the clients; the native side (library
 * rtmpclient_shared) gets the whole set as JSON through update() whenever it changes while
 * running, connects and disconnects to match, and carries the media: pushdata takes PCM (audio)
 * or NV21 frames (video) and encodes and sends them, pulldatatime gives decoded PCM or frames,
 * rungetdata drives its fetch of a played stream, and startLocalFile..stopLocalFile writes what
 * localpushdata gets into an MP4 file instead of sending it.
 */
public class RtmpClientManager2 {
	static {
		System.loadLibrary("rtmpclient_shared");
	}

	public enum RTMP_TYPE {
		ONE_STREAM, // audio and video on one stream
		ONE_CLIENT, // two streams on one connection
		TWO_CLIENT, // two connections
		ERROR, // no usable video address: audio only
	}

	private static RtmpClientManager2 instance = null;
	private List<Client> mClients = new ArrayList<Client>();
	private boolean mRunning = false;

	private native void update(String clients);

	public native void pushdata(int cid, int sid, boolean isAudio, byte[] data, int size, long timestamp, boolean flush);

	public native void localpushdata(int sid, boolean isAudio, byte[] data, int size, long timestamp, boolean flush);

	public native boolean isConnected(int cid);

	public native DataSizeTime pulldatatime(int cid, int sid, byte[] data, int len, boolean isAudio);

	public native void rungetdata(int cid, int sid, boolean isAudio);

	public native void startLocalFile(String path, int width, int height, int outWidth, int outHeight);

	public native void stopLocalFile();

	public static synchronized RtmpClientManager2 getInstance() {
		if (instance == null)
			instance = new RtmpClientManager2();
		return instance;
	}

	/**
	 * Both addresses are split as [connection url, stream name].
	 */
	public static RTMP_TYPE processURLS(String[] audio, String[] video) {
		if (audio == null || audio.length < 2 || video == null || video.length < 2)
			return RTMP_TYPE.ERROR;
		if (!audio[0].equals(video[0]))
			return RTMP_TYPE.TWO_CLIENT;
		if (audio[1].equals(video[1]))
			return RTMP_TYPE.ONE_STREAM;
		return RTMP_TYPE.ONE_CLIENT;
	}

	/**
	 * A client with the same cid is stopped and replaced.
	 */
	public synchronized void addClient(Client c) {
		if (c == null)
			return;
		Client old = findClient(c.cid);
		if (old != null) {
			old.stop();
			mClients.remove(old);
		}
		c.updateManager(this);
		mClients.add(c);
		changed();
	}

	public synchronized void addStream(int cid, NetStream stream) {
		Client c = findClient(cid);
		if (c == null || stream == null)
			return;
		c.addStream(stream);
		stream.updateManager(this);
		changed();
	}

	public synchronized void startManager() {
		mRunning = true;
		changed();
	}

	public synchronized boolean isRunning() {
		return mRunning;
	}

	public synchronized void stopStream(int cid, int sid) {
		Client c = findClient(cid);
		if (c == null)
			return;
		NetStream s = c.findStream(sid);
		if (s != null)
			s.stopChannel();
		c.removeStream(sid);
		changed();
	}

	/**
	 * -1 stops every connection; the manager stops running when none is left.
	 */
	public synchronized void stopConnect(int cid) {
		for (int i = mClients.size() - 1; i >= 0; i--) {
			Client c = mClients.get(i);
			if (cid == -1 || c.cid == cid) {
				c.stop();
				mClients.remove(i);
			}
		}
		changed();
		if (mClients.isEmpty())
			mRunning = false;
	}

	private Client findClient(int cid) {
		for (Client c : mClients) {
			if (c.cid == cid)
				return c;
		}
		return null;
	}

	private void changed() {
		if (!mRunning)
			return;
		try {
			JSONArray clients = new JSONArray();
			for (Client c : mClients) {
				JSONObject client = new JSONObject();
				client.put("cid", c.cid);
				client.put("url", c.mUrl);
				client.put("params", c.mParams == null ? new JSONArray() : new JSONArray(c.mParams));
				JSONArray streams = new JSONArray();
				for (NetStream s : c.mStreams) {
					JSONObject stream = new JSONObject();
					stream.put("sid", s.sid);
					stream.put("name", s.name);
					stream.put("publish", s.isInput);
					stream.put("audio", s.audioChannel != null);
					stream.put("video", s.videoChannel != null);
					if (s.videoChannel != null && s.videoChannel.isSetInOutSize()) {
						stream.put("width", s.videoChannel.width);
						stream.put("height", s.videoChannel.height);
						stream.put("owidth", s.videoChannel.owidth);
						stream.put("oheight", s.videoChannel.oheight);
					}
					streams.put(stream);
				}
				client.put("streams", streams);
				clients.put(client);
			}
			update(clients.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
