package cn.symetix.aichang.room.message;

import com.garretra.kshare.requestobjs.Song;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The accompaniment a user sings on the mic, as the server sends it under "banzou".
 */
public class Banzou implements Serializable {
	private static final long serialVersionUID = 1L;
	public String bzid = "";
	public String name = "";
	public String singer = "";
	/**
	 * Song length in milliseconds; 0 when the server did not send one.
	 */
	public long bztime = 0;

	public void parseBanzou(JSONObject obj) {
		if (obj != null) {
			bzid = obj.optString("bzid", "");
			name = obj.optString("name", "");
			singer = obj.optString("singer", "");
			bztime = obj.optLong("bztime", 0);
		}
	}

	/**
	 * A song from the phone's own music goes on the mic with the local accompaniment id.
	 */
	public boolean isLocalSong() {
		return Song.LOCAL_BZID.equals(bzid);
	}
}
