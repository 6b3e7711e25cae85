package com.garretra.kshare.lyric;

/**
 * A view that draws the lyric; LyricController hands it the lyric at each time update.
 */
public interface LyricRender {
	void rend(LyricData data);
}
