package com.garretra.kshare.lyric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drives every registered lyric view from one lyric and one play time.
 */
public class LyricController {
	private static LyricController instance = null;
	private List<LyricRender> mRenders = new CopyOnWriteArrayList<LyricRender>();
	private LyricData mLyric = null;

	public static synchronized LyricController getInstance() {
		if (instance == null)
			instance = new LyricController();
		return instance;
	}

	public void addRender(LyricRender render) {
		if (render != null && !mRenders.contains(render))
			mRenders.add(render);
	}

	public void removeRender(LyricRender render) {
		mRenders.remove(render);
	}

	public void clearRender() {
		mRenders.clear();
	}

	public void onLyricChangge(LyricData lyric) {
		mLyric = lyric;
	}

	/**
	 * Moves the lyric to ms and has every view draw it; without a lyric the views are cleared.
	 */
	public void updateByTime(long ms) {
		LyricData lyric = mLyric;
		if (lyric != null)
			lyric.setCurrentTime(ms);
		for (LyricRender render : mRenders)
			render.rend(lyric);
	}
}
