package cn.symetix.aichang.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.garretra.kshare.requestobjs.Song;

public class LocalSongUtils {

	/**
	 * The local song whose MediaStore audio _ID is localId, built as in LocalSongActivity; null
	 * when there is none.
	 */
	public static Song getLocalSong(Context context, String localId) {
		if (localId == null) {
			return null;
		}
		String[] projection = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA };
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Audio.Media._ID + " = ?", new String[] { localId }, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Song song = new Song(cursor.getString(3), null);
			song.bzid = "-1";
			song.name = cursor.getString(0);
			song.singer = cursor.getString(1);
			song.isLocal = true;
			song.uid = Song.makeLocalSongUID(localId, song.uuid);
			song.mDuration = cursor.getString(2);
			return song;
		} finally {
			cursor.close();
		}
	}
}
