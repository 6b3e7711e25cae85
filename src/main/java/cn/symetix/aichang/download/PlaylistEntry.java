package cn.symetix.aichang.download;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;

import java.io.Serializable;

/**
 * One work in a playlist or the download queue.
 */
public class PlaylistEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	private WeiBo mWeiBo;

	public PlaylistEntry(WeiBo weibo) {
		mWeiBo = weibo;
	}

	public WeiBo getWeiBo() {
		return mWeiBo;
	}

	public Song getFanchangSong() {
		return mWeiBo.getFanchangSong();
	}
}
