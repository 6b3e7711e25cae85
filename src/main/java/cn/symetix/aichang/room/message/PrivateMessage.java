package cn.symetix.aichang.room.message;

import com.garretra.kshare.requestobjs.Room;

/**
 * A message-center notice of type MessageCenter_Private; it carries only the common fields.
 */
public class PrivateMessage extends LiveMessage {
	public PrivateMessage(Room room) {
		super(room);
		mKey = MessageKey.MessageCenter_Private;
	}
}
