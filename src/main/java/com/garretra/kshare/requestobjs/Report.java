package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

/**
 * Reports a user, a room, or a fault of an accompaniment (bad sound, wrong or unaligned lyric).
 */
public class Report extends RequestObj {
	public String uid = "";
	public String rid = "";
	public String bzid = "";
	/** Nickname of the user or room, or the song name. */
	public String name = "";
	public String reason = "";

	public void report(String uid, String nickname, String reason) {
		this.uid = uid;
		this.name = nickname;
		this.reason = reason;
		doAPI(APIKey.APIKey_Report);
	}

	public void reportRoom(String rid, String nickname, String reason) {
		this.rid = rid;
		this.name = nickname;
		this.reason = reason;
		doAPI(APIKey.APIKey_Report);
	}

	public void reportBanZou(String bzid, String name, String reason, APIKey key) {
		this.bzid = bzid;
		this.name = name;
		this.reason = reason;
		doAPI(key);
	}
}
