package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.util.ArrayList;

/**
 * The choices a room owner has for the talk interval, the level needed to talk and the free
 * flower interval. Empty lists mean the app's own choices apply.
 */
public class RoomProperty extends RequestObj {
	public ArrayList<String> talk_interval = new ArrayList<String>();
	public ArrayList<String> level_restrict = new ArrayList<String>();
	public ArrayList<String> flower_interval = new ArrayList<String>();

	public void getCommonProperty() {
		doAPI(APIKey.APIKey_Common_Property);
	}
}
