package cn.symetix.aichang.player;

import android.text.TextUtils;

import cn.symetix.aichang.download.PlaylistEntry;

import com.garretra.kshare.requestobjs.WeiBo;

import java.util.ArrayList;

/**
 * Works to play, one of them selected. NORMAL ends after the last one, REPEAT goes round.
 */
public class Playlist {
	public enum PlaylistPlaybackMode {
		NORMAL, REPEAT
	}

	private ArrayList<PlaylistEntry> mEntries = new ArrayList<PlaylistEntry>();
	private int mSelected = -1;
	private PlaylistPlaybackMode mMode = PlaylistPlaybackMode.NORMAL;

	public int size() {
		return mEntries.size();
	}

	public void setArraylist(ArrayList<PlaylistEntry> entries) {
		mEntries = entries;
		mSelected = entries.isEmpty() ? -1 : 0;
	}

	/**
	 * A work already in the list (same tid, or the same object) is not added twice.
	 */
	public void addPlaylistEntry(WeiBo weibo, boolean select) {
		int index = -1;
		for (int i = 0; i < mEntries.size(); i++) {
			WeiBo w = mEntries.get(i).getWeiBo();
			if (w == weibo || (!TextUtils.isEmpty(weibo.tid) && weibo.tid.equals(w.tid))) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			mEntries.add(new PlaylistEntry(weibo));
			index = mEntries.size() - 1;
		}
		if (select || mSelected < 0)
			mSelected = index;
	}

	public WeiBo getSelectedTrack() {
		return mSelected >= 0 && mSelected < mEntries.size() ? mEntries.get(mSelected).getWeiBo() : null;
	}

	public void setPlaylistPlaybackMode(PlaylistPlaybackMode mode) {
		mMode = mode;
	}

	public PlaylistPlaybackMode getPlaylistPlaybackMode() {
		return mMode;
	}

	public void select(int index) {
		if (index >= 0 && index < mEntries.size())
			mSelected = index;
	}

	/**
	 * False when NORMAL is at the last work; the selection then stays.
	 */
	public boolean selectNext() {
		if (mSelected + 1 < mEntries.size()) {
			mSelected++;
			return true;
		}
		if (mMode == PlaylistPlaybackMode.REPEAT && !mEntries.isEmpty()) {
			mSelected = 0;
			return true;
		}
		return false;
	}

	public void selectPrev() {
		if (mSelected > 0)
			mSelected--;
		else if (mMode == PlaylistPlaybackMode.REPEAT && !mEntries.isEmpty())
			mSelected = mEntries.size() - 1;
	}
}
