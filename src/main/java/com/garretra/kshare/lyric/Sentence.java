package com.garretra.kshare.lyric;

import cn.symetix.aichang.lyric.SentenceModel;

import java.util.List;

/**
 * One timed lyric line: start, length in ms and its words in order.
 */
public class Sentence implements SentenceModel {
	private static final long serialVersionUID = 1L;
	private String content;
	private long timestamp;
	private long timespan;
	private List<Word> words;

	public Sentence(String content, long timestamp, long timespan, List<Word> words) {
		this.content = content;
		this.timestamp = timestamp;
		this.timespan = timespan;
		this.words = words;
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

	public List<Word> getWords() {
		return words;
	}

	@Override
	public boolean isInTime(long millisecond) {
		return millisecond >= timestamp && millisecond < timestamp + timespan;
	}
}
