package com.garretra.kshare.lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the lyric of the song in use. The lyric text is LRC: each line starts with one or more
 * "[mm:ss.xx]" tags; inside a line "<mm:ss.xx>" tags may time each word, and a last tag with no
 * text after it ends the line. Lines without a time tag ("[ti:...]" and the like) are skipped.
 * Without word tags the line's time is shared evenly by its words. A line lasts until its end tag,
 * else until the next line, and the last line 5 s.
 */
public class LyricManager {
	private static final long LAST_LINE_SPAN = 5000;
	private static final Pattern LINE_TAG = Pattern.compile("^\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");
	private static final Pattern WORD_TAG = Pattern.compile("<(\\d+):(\\d+(?:\\.\\d+)?)>");
	private static final Pattern TOKEN = Pattern.compile("[\\p{IsLatin}\\p{Nd}'\u2019]+\\s*|\\S\\s*|\\s+");

	private static LyricManager instance = null;
	private LyricData mCurrentLyric = null;

	public static synchronized LyricManager getInstance() {
		if (instance == null)
			instance = new LyricManager();
		return instance;
	}

	/**
	 * Parses the text and makes it the current lyric. Text without any timed line gives false and
	 * leaves the current lyric as it was.
	 */
	public boolean setCurrentLyric(String text) {
		if (text == null)
			return false;
		ArrayList<Sentence> sentences = parse(text);
		if (sentences.isEmpty())
			return false;
		mCurrentLyric = new LyricData(sentences);
		return true;
	}

	public LyricData getCurrentLyric() {
		return mCurrentLyric;
	}

	private static class Line {
		long time;
		String text;
	}

	private static long toMs(String min, String sec) {
		return Long.parseLong(min) * 60000 + Math.round(Double.parseDouble(sec) * 1000);
	}

	private ArrayList<Sentence> parse(String text) {
		List<Line> lines = new ArrayList<Line>();
		for (String raw : text.split("\r\n|\r|\n")) {
			String rest = raw.trim();
			List<Long> times = new ArrayList<Long>();
			Matcher m = LINE_TAG.matcher(rest);
			while (m.find()) {
				times.add(toMs(m.group(1), m.group(2)));
				rest = rest.substring(m.end());
				m = LINE_TAG.matcher(rest);
			}
			for (Long t : times) {
				Line l = new Line();
				l.time = t;
				l.text = rest;
				lines.add(l);
			}
		}
		Collections.sort(lines, new Comparator<Line>() {
			@Override
			public int compare(Line a, Line b) {
				return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
			}
		});

		ArrayList<Sentence> sentences = new ArrayList<Sentence>();
		for (int k = 0; k < lines.size(); k++) {
			Line line = lines.get(k);
			long end = k + 1 < lines.size() ? lines.get(k + 1).time : line.time + LAST_LINE_SPAN;
			List<String> texts = new ArrayList<String>();
			List<Long> starts = new ArrayList<Long>();
			Matcher m = WORD_TAG.matcher(line.text);
			int pos = 0;
			long wordTime = line.time;
			boolean timed = false;
			while (m.find()) {
				timed = true;
				if (m.start() > pos) {
					texts.add(line.text.substring(pos, m.start()));
					starts.add(wordTime);
				}
				wordTime = toMs(m.group(1), m.group(2));
				pos = m.end();
			}
			if (timed) {
				if (pos < line.text.length()) {
					texts.add(line.text.substring(pos));
					starts.add(wordTime);
				} else {
					end = wordTime;
				}
			} else {
				Matcher t = TOKEN.matcher(line.text);
				while (t.find())
					texts.add(t.group());
				for (int i = 0; i < texts.size(); i++)
					starts.add(line.time + (end - line.time) * i / texts.size());
			}
			List<Word> words = new ArrayList<Word>();
			StringBuilder content = new StringBuilder();
			for (int i = 0; i < texts.size(); i++) {
				long next = i + 1 < starts.size() ? starts.get(i + 1) : end;
				words.add(new Word(texts.get(i), starts.get(i), next - starts.get(i)));
				content.append(texts.get(i));
			}
			sentences.add(new Sentence(content.toString(), line.time, end - line.time, words));
		}
		return sentences;
	}
}
