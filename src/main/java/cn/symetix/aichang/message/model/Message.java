package cn.symetix.aichang.message.model;

import cn.symetix.aichang.room.message.ChatMessage;
import cn.symetix.aichang.room.message.LiveMessage;

/**
 * One private message as kept on the phone. The id is the database row id, given on insert, and
 * goes out as the message's "cdata" so the server's ack can name it. Status: 1 sending, -1
 * failed, 0 delivered (acknowledged, or received from someone else).
 */
public class Message {
	private long id;
	private String fromId = "";
	private String toId = "";
	private String summary = "";
	private int status = 0;
	private long createdAt = System.currentTimeMillis();
	private ChatMessage.ChatBroadcastType broadcastType = ChatMessage.ChatBroadcastType.NO;
	private String rid = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public ChatMessage.ChatBroadcastType getBroadcastType() {
		return broadcastType;
	}

	public String getRId() {
		return rid;
	}

	/**
	 * The hall whisper that sends this message to its receiver.
	 */
	public LiveMessage createLiveMessage() {
		ChatMessage chat = new ChatMessage(ChatMessage.ChatType.Chat_Secret, null, ChatMessage.ChatSource.In_Hall);
		chat.mToUid = toId;
		chat.mMessage = summary;
		chat.mMessageId = String.valueOf(id);
		return chat;
	}

	/**
	 * A received whisper as a stored message. Without a server time ("ts"), it is dated now.
	 */
	public static Message createMessage(ChatMessage chat) {
		Message message = new Message();
		message.fromId = chat.mFromUid;
		message.toId = chat.mToUid;
		message.summary = chat.mMessage;
		if (chat.mTs > 0) {
			message.createdAt = chat.mTs;
		}
		message.broadcastType = chat.mBroadcastType;
		message.rid = chat.mRid;
		return message;
	}
}
