package cn.symetix.aichang.room;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.songstudio.BaseSongStudio;

/**
 * The room's on-mic recorder: sings the song to the room's publish addresses until onStop.
 */
public interface RecordLayout {
	void setOnFinishListener(BaseSongStudio.OnFinishListener listener);

	void setOnInterruptListener(BaseSongStudio.OnInterruptListener listener);

	void record();

	void changeSong(Song song);

	void onStop();
}
