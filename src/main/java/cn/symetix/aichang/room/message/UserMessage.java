/*
 * Live-room message for listing, kicking or muting users; the type picks the message key, and for
 * listing it carries paging state between requests. After a reply is parsed, the next
 * getSocketMessage call asks for the following page.
 */
package cn.symetix.aichang.room.message;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class UserMessage extends LiveMessage {
	public UserList mUsers = null;
	public UserMessageType mType = UserMessageType.User_List;
	public boolean isMore = false;

	public enum UserMessageType {
		User_List,
        Kick_User,
        Mute_User
	}

	public UserMessage(UserMessageType type, Room room) {
		super(room);
		mType = type;
		switch (type) {
		case User_List:
			mKey = MessageKey.Message_GetUsers;
			break;
        case Kick_User:
            mKey = MessageKey.Message_KickUser;
            break;
        case Mute_User:
            mKey = MessageKey.Message_MuteUser;
            break;
		default:
			break;
		}
		this.isMore = false;
	}



	/**
	 * Same as the two-argument constructor except that the isMore flag is kept.
	 */
	public UserMessage(UserMessageType type, Room room, boolean isMore) {
		super(room);
		mType = type;
		switch (type) {
			case User_List:
				mKey = MessageKey.Message_GetUsers;
				break;
			case Kick_User:
				mKey = MessageKey.Message_KickUser;
				break;
            case Mute_User:
                mKey = MessageKey.Message_MuteUser;
                break;
			default:
				break;
		}
		this.isMore = isMore;
	}

	@Override
	public SocketMessage getSocketMessage() {
		SocketMessage sock = super.getSocketMessage();

		// Only User_List adds paging; the first request, before any reply, sends no page or limit,
		// while after a reply for page 2 with limit 20 it asks for page 3 with limit 20.
		switch (mType) {
		case User_List:

			if (mUsers != null) {
				sock.pushCommend("page", mUsers.page_next);
				sock.pushCommend("limit", mUsers.limit);
			}

			break;
		default:
			break;
		}
		return sock;
	}

	/**
	 * Unlike UserListMessage, a reply without "users" keeps the earlier list, so the next request
	 * repeats the same page_next.
	 */
	public void parseOut(JSONObject result) {
		super.parseOut(result);

		switch (mType) {
		case User_List:
				
			if (result.has("users")) {
				if (mUsers == null) {
					mUsers = null;
				}
				mUsers = new UserList();
				mUsers.parseUsers(result.optJSONObject("users"));
			}
			break;
		default:
			break;
		}
	}

}
