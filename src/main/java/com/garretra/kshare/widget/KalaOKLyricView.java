package com.garretra.kshare.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The recording screens' lyric view: the scrolling LyricView (current line highlighted, drag to
 * seek through SeekToCallback) under the name their layouts use.
 */
public class KalaOKLyricView extends LyricView {

	public KalaOKLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
