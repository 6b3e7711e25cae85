/*
 * Holds stream addresses parsed from an rtmp JSON object: four string fields plus a list of
 * audio/video URL pairs, all filled by parseRtmp.
 */
package cn.symetix.aichang.room.message;

import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rtmp implements Serializable {
	private static final long serialVersionUID = 5864034354439894629L;

	public String urlaud = null;
	public String urlpub = null;
	public String params = null;
	public String checksum = null;
	
	public List<RtmpUrls> urlsList = new ArrayList<Rtmp.RtmpUrls>();

	public void parseRtmp(JSONObject rtmp)
	{
		try {
			if (rtmp != null)
			{
				// After parsing, a missing key becomes "" rather than null.
				urlaud = rtmp.optString("urlaud","");
				urlpub = rtmp.optString("urlpub","");
				params = rtmp.optString("params","");
				checksum = rtmp.optString("checksum","");
				JSONArray urlarray = rtmp.optJSONArray("urls");
				// The list is replaced only when urls is a non-empty array; otherwise entries from
				// an earlier parse stay.
				if (urlarray != null && urlarray.length() > 0) {
					urlsList.clear();
					for (int i = 0; i < urlarray.length(); i++) {
						// Null and JSON-null entries are skipped. A non-object entry makes
						// getJSONObject throw, and the catch then leaves the list holding only the
						// entries added before it.
						if (urlarray.get(i) != null && urlarray.get(i) != JSONObject.NULL) {
							RtmpUrls urls = new RtmpUrls();
							urls.parseUrls(urlarray.getJSONObject(i));
							urlsList.add(urls);
						}
					}
					ULog.d("SocketRouter", "RtmpUrls="+urlsList.size());
					if (!urlsList.isEmpty()) {
						ULog.d("SocketRouter", "RtmpUrls urlAudio="+urlsList.get(0).urlAudio);
						ULog.d("SocketRouter", "RtmpUrls urlVideo="+urlsList.get(0).urlVideo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to its enclosing Rtmp; its two
	 * fields come from keys a and v, defaulting to "".
	 */
	public class RtmpUrls implements Serializable {
		public String urlAudio = null;
		public String urlVideo = null;
		
		public void parseUrls(JSONObject urls)
		{
			urlAudio = urls.optString("a", "");
			urlVideo = urls.optString("v", "");
		}
	}
}
