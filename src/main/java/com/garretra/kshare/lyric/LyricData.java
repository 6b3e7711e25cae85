package com.garretra.kshare.lyric;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed lyric and the play position in it. setCurrentTime finds the line and word being sung;
 * before the first line the first line is current with 0 percent.
 */
public class LyricData {
	private ArrayList<Sentence> mSentences;
	private long mCurrentTime = 0;
	private int mSentenceIndex = 0;
	private int mWordIndex = 0;

	public LyricData(ArrayList<Sentence> sentences) {
		mSentences = sentences;
	}

	public synchronized void setCurrentTime(long ms) {
		mCurrentTime = ms;
		mSentenceIndex = 0;
		for (int i = 0; i < mSentences.size(); i++) {
			if (mSentences.get(i).getTimestamp() > ms)
				break;
			mSentenceIndex = i;
		}
		mWordIndex = 0;
		Sentence s = getCurrentSentence();
		if (s != null) {
			List<Word> words = s.getWords();
			for (int i = 0; i < words.size(); i++) {
				if (words.get(i).getTimestamp() > ms)
					break;
				mWordIndex = i;
			}
		}
	}

	public List<Sentence> getAllSentences() {
		return mSentences;
	}

	public synchronized long getCurrentTime() {
		return mCurrentTime;
	}

	public int getSentenceCount() {
		return mSentences.size();
	}

	public synchronized int getCurrentSentenceIndex() {
		return mSentenceIndex;
	}

	public synchronized Sentence getCurrentSentence() {
		return mSentenceIndex < mSentences.size() ? mSentences.get(mSentenceIndex) : null;
	}

	public synchronized float getSentencePercent() {
		Sentence s = getCurrentSentence();
		return s == null ? 0 : percent(mCurrentTime - s.getTimestamp(), s.getTimespan());
	}

	public synchronized int getCurrentWordIndex() {
		return mWordIndex;
	}

	public synchronized Word getCurrentWord() {
		Sentence s = getCurrentSentence();
		if (s == null || mWordIndex >= s.getWords().size())
			return null;
		return s.getWords().get(mWordIndex);
	}

	public synchronized float getWordPercent() {
		Word w = getCurrentWord();
		return w == null ? 0 : percent(mCurrentTime - w.getTimestamp(), w.getTimespan());
	}

	private static float percent(long done, long span) {
		if (done <= 0)
			return 0;
		if (span <= 0 || done >= span)
			return 1;
		return (float) done / span;
	}
}
