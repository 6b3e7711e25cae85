package cn.symetix.aichang.player;

import com.garretra.kshare.requestobjs.WeiBo;

/**
 * Callbacks of a player engine, all on the main thread.
 */
public interface PlayerEngineListener {
	/**
	 * Asked before playback starts; false vetoes it.
	 */
	boolean onTrackStart();

	void onTrackChanged(WeiBo weibo);

	void onTrackPlay();

	void onTrackPause();

	void onTrackStop();

	void onTrackProgress(int millisecond);

	void onTrackBuffering(int percent);

	void onTrackStreamError();
}
