package cn.symetix.aichang.player;

import android.view.SurfaceHolder;

/**
 * Plays the selected track of a playlist. Times are in ms except forward and rewind (seconds).
 */
public interface PlayerEngine {
	Playlist getPlaylist();

	void openPlaylist(Playlist playlist);

	void play();

	void pause();

	void stop();

	void next();

	void prev();

	void skipTo(int index);

	void prevList();

	void forward(int sec);

	void rewind(int sec);

	void seekToPosition(int position);

	int getDuration();

	boolean isPlaying();

	boolean isPausing();

	void setListener(PlayerEngineListener listener);

	void setPlaybackMode(Playlist.PlaylistPlaybackMode mode);

	Playlist.PlaylistPlaybackMode getPlaybackMode();

	void setPlayerSurfaceHolder(SurfaceHolder holder);
}
