/*
 * Live-room request for the room's user list, whose reply is parsed into a fresh UserList.
 */
package cn.symetix.aichang.room.message;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class UserListMessage extends LiveMessage {

	public String mBzid = null;

	public UserList mUsers = null;
	public UserType mType = UserType.UserList;

	public enum UserType {
		UserList
	}

	public UserListMessage(UserType type, Room room) {
		super(room);
		mType = type;
		switch (type) {
		case UserList:
			mKey = MessageKey.Message_GetUsers;
			break;
		default:
			break;
		}
	}

	public SocketMessage getSocketMessage() {
		SocketMessage socket = super.getSocketMessage();
		return socket;
	}

	/**
	 * The previous list is always dropped first, so a reply without "users" leaves mUsers null; if
	 * "users" is not an object, mUsers stays an empty UserList.
	 */
	public void parseOut(JSONObject result) {
		super.parseOut(result);
		if (mUsers != null) {
			mUsers = null;
		}

		if (null == result || !result.has("users")) {
			return;
		}
		mUsers = new UserList();
		mUsers.parseUsers(result.optJSONObject("users"));
	}
}
