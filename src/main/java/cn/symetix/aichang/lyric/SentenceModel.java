package cn.symetix.aichang.lyric;

import java.io.Serializable;

/**
 * A lyric line as LyricModel sees it; com.garretra.kshare.lyric.Sentence is the one that
 * implements it.
 */
public interface SentenceModel extends Serializable {
	boolean isInTime(long millisecond);
}
