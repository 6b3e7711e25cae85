package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import org.json.JSONObject;

/**
 * Where the socket server of a room (or of the message hall) is, the sign-in key for it, and the
 * room's gift display settings.
 */
public class LiveConfig extends RequestObj {
	public String mRid;
	public String addr = "";
	public int port = 0;
	public String livesig = "";
	/** "1" plays gifts in the gift bar, anything else over the video. */
	public String giftMode = "";
	/** How long a gift plays, in ms. */
	public int giftPlayTime = 1000;
	/** Cheapest gift that is played. */
	public int giftPlayMinMoney = 0;
	/** Seconds between two free flowers, 0 for no limit. */
	public int send_flower_fre_time = 0;

	public LiveConfig(String rid) {
		mRid = rid;
	}

	public void getLiveConfig() {
		doAPI(APIKey.APIKey_LiveServer);
	}

	public void getLiveHallConfig() {
		doAPI(APIKey.APIKey_LiveServerHall);
	}

	public void getRoomparam() {
		doAPI(APIKey.APIKey_RoomParam);
	}

	/**
	 * Reads the room parameters, as the RoomParam answer and a room property change give them.
	 * Missing keys keep their values.
	 */
	public void parseParam(JSONObject obj) {
		giftMode = obj.optString("giftmode", giftMode);
		giftPlayTime = obj.optInt("giftplaytime", giftPlayTime);
		giftPlayMinMoney = obj.optInt("giftminmoney", giftPlayMinMoney);
		send_flower_fre_time = obj.optInt("freegift_freq", send_flower_fre_time);
	}
}
