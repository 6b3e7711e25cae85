package com.garretra.kshare.lyric;

import java.io.Serializable;

/**
 * One sung piece of a lyric line with its start time and length in ms.
 */
public class Word implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private long timestamp;
	private long timespan;

	public Word(String content, long timestamp, long timespan) {
		this.content = content;
		this.timestamp = timestamp;
		this.timespan = timespan;
	}

	public String getContent() {
		return content;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getTimespan() {
		return timespan;
	}
}
