package cn.symetix.aichang.room.message;

/**
 * Socket commands of the room and of the message center. The key is both the "cmd" a client
 * sends and the "type" the server answers with; LiveMessage.getMessageKey matches it ignoring
 * case. Message_Null has no key, so no "cmd" is sent for it.
 */
public enum MessageKey {
	Message_Null(""),
	Message_Login("login"),
	Message_Logout("logout"),
	Message_Join("join"),
	Message_Leave("leave"),
	Message_Talk("talk"),
	Message_STalk("stalk"),
	Message_Gift("gift"),
	Message_GetUsers("getusers"),
	Message_GetMics("getmics"),
	Message_ReqMic("reqmic"),
	Message_CancelMic("cancelmic"),
	Message_KickUser("kickuser"),
	Message_MuteUser("muteuser"),
	Message_OpenMic("openmic"),
	Message_CloseMic("closemic"),
	Message_ChangeMic("changemic"),
	Message_Media("media"),
	Message_MuteRoom("muteroom"),
	Message_ServerError("error"),
	Message_ServerSys("sys"),
	Message_AdjustMic("adjustmic"),
	Message_ChangeBanzou("changebanzou"),
	Message_RoomUpdate("roomupdate"),
	Message_Family("family"),
	Message_FAMILY_DISSOLVE("family_dissolve"),
	Message_RoomMod("roommod"),
	Message_Toast("toast"),
	Message_RoomParam("roomparam"),
	Message_HeartBeat("hb"),
	Message_ACK("ack"),
	MessageCenter_Private("private");

	private final String mKey;

	MessageKey(String key) {
		mKey = key;
	}

	public String getKey() {
		return mKey;
	}
}
