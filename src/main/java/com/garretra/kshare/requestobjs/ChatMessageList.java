package com.garretra.kshare.requestobjs;

import cn.symetix.aichang.room.message.ChatMessage;

import com.garretra.kshare.API.APIKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Private messages that arrived while the user was offline.
 */
public class ChatMessageList extends RequestObj {
	/** Tag of the last fetch; only newer messages are sent. */
	public String mTag;
	/** Tag to keep for the next fetch. */
	public String mResultTag = "";
	public List<ChatMessage> mMessages = new ArrayList<ChatMessage>();

	public void getMyOfflineMessages(String tag) {
		mTag = tag;
		doAPI(APIKey.APIKey_HallOfflineMessage);
	}
}
