/*
 * Carries a gift event. getSocketMessage adds the recipient, gift, count and content to the base
 * command, and parseOut fills the same fields plus the sender and recipient users from a received
 * object.
 */
package cn.symetix.aichang.room.message;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class GiftMessage extends LiveMessage {

	public enum GiftType {
		Message_Gift,
	}

	public GiftType mType = GiftType.Message_Gift;
	public String uid = "";
	public String toUid = "";
	public String gift = "";
	public String count = "";
	public String content = "";
	
	public User mFrom = null;
	public User mTo = null;
	public String mText = "";

	public GiftMessage(GiftType type, Room r) {
		super(r);
		this.mType = type;
		switch (mType) {
		case Message_Gift:
			mKey = MessageKey.Message_Gift;
			break;
		}
	}

	@Override
	public SocketMessage getSocketMessage() {
		SocketMessage message = super.getSocketMessage();
		// Gift fields are added only when the inherited mUser is set, and each one only when
		// non-empty, so an empty count is simply omitted.
		if(mUser != null) {
			switch (mType) {
			case Message_Gift:
				if(!TextUtils.isEmpty(toUid))
					message.pushCommend("touid", toUid);
				if(!TextUtils.isEmpty(gift))
					message.pushCommend("gift", gift);
				if(!TextUtils.isEmpty(count))
					message.pushCommend("count", count);
				if(!TextUtils.isEmpty(content))
					message.pushCommend("content", content);
				break;
			}
		}
		return message;
	}

	@Override
	public void parseOut(JSONObject json) {
		super.parseOut(json);
		if(null != json) {
			// The incoming gift id arrives as "gid", while the outgoing command uses "gift".
			gift = json.optString("gid", "");
			uid = json.optString("uid", "");
			toUid = json.optString("touid", "");
			if(json.has("from")) {
				mFrom = new User();
				mFrom.parseUser(json.optJSONObject("from"));
			}
			if(json.has("to")) {
				mTo = new User();
				mTo.parseUser(json.optJSONObject("to"));
			}
			
			// Missing content defaults to "0", not to the empty string.
			content = json.optString("content", "0");
			mText = json.optString("text","");
		}
	}
}
