package com.garretra.kshare.lyric;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays lyric lines out for a text width: a line too wide is broken between words into several
 * display lines.
 */
public class LyricHelper {

	/**
	 * A display line: the index of its lyric line, its own running number and its text.
	 */
	public static class LyricSentence {
		private int index;
		private int realIndex;
		private String content;

		LyricSentence(int index, int realIndex, String content) {
			this.index = index;
			this.realIndex = realIndex;
			this.content = content;
		}

		public int getIndex() {
			return index;
		}

		public int getRealIndex() {
			return realIndex;
		}

		public String getContent() {
			return content;
		}
	}

	public List<LyricSentence> getRealSentence(LyricData data, int width, Paint paint) {
		List<LyricSentence> result = new ArrayList<LyricSentence>();
		if (data == null)
			return result;
		List<Sentence> sentences = data.getAllSentences();
		for (int i = 0; i < sentences.size(); i++) {
			String line = "";
			for (Word w : sentences.get(i).getWords()) {
				// A word that alone is wider than the width still gets a line of its own.
				if (line.length() > 0 && paint.measureText(line + w.getContent()) > width) {
					result.add(new LyricSentence(i, result.size(), line));
					line = "";
				}
				line += w.getContent();
			}
			result.add(new LyricSentence(i, result.size(), line));
		}
		return result;
	}
}
