package com.garretra.kshare.utils;

/** Lyric display defaults. */
public class Config {
	/** 0 left, 1 centred, 2 right (see LyricView). */
	public static int manual_lyric_align_type = 1;
	/** Lyric text size before density adjustment. */
	public static int manual_lyrics_font_size = 18;
}
