package com.garretra.kshare.requestobjs;

import cn.symetix.aichang.room.message.User;

import com.garretra.kshare.API.APIKey;

/**
 * The score a singer got for one song (mic) in a match room.
 */
public class RoomRank extends RequestObj {
	public String uid;
	public String rid;
	public String mid;
	/** The singer with score, rank and high score filled. */
	public User mUser = null;

	public RoomRank(String uid, String rid, String mid) {
		this.uid = uid;
		this.rid = rid;
		this.mid = mid;
	}

	public void getSongScore() {
		doAPI(APIKey.APIKey_GetRoomSongScore);
	}
}
