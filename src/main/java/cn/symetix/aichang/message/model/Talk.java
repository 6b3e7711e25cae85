package cn.symetix.aichang.message.model;

import cn.symetix.aichang.room.message.ChatMessage;

import java.io.Serializable;

/**
 * A conversation with one user (or a system / family sender), as listed on the messages tab. The
 * id is the other side's uid; lastTime is in milliseconds.
 */
public class Talk implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	private String faceUrl = "";
	private String summary = "";
	private Long lastTime = 0L;
	private int unread = 0;
	private String rid = "";
	private ChatMessage.ChatBroadcastType broadcastType = ChatMessage.ChatBroadcastType.NO;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getRId() {
		return rid;
	}

	public void setRId(String rid) {
		this.rid = rid;
	}

	public ChatMessage.ChatBroadcastType getBroadcastType() {
		return broadcastType;
	}

	public void setBroadcastType(ChatMessage.ChatBroadcastType broadcastType) {
		this.broadcastType = broadcastType;
	}
}
