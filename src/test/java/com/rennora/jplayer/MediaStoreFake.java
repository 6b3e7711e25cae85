// Test stand-in for the device's media store (the system's "media" content provider) as far as the video list asks it:
// the video files its scanner has indexed, which the test names.
package com.rennora.jplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

public class MediaStoreFake extends ContentProvider {
	private static final List<File> sVideos = new ArrayList<>();

	/** Registers the media store with these videos indexed. */
	public static void index(File... videos) {
		sVideos.clear();
		for (File f : videos) {
			sVideos.add(f);
		}
		Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(projection);
		for (int i = 0; i < sVideos.size(); i++) {
			File f = sVideos.get(i);
			Object[] row = new Object[projection.length];
			for (int k = 0; k < projection.length; k++) {
				switch (projection[k]) {
				case MediaStore.Video.Media._ID:
					row[k] = i + 1;
					break;
				case MediaStore.Video.Media.DATA:
					row[k] = f.getPath();
					break;
				case MediaStore.Video.Media.DISPLAY_NAME:
					row[k] = f.getName();
					break;
				case MediaStore.Video.Media.TITLE:
					row[k] = f.getName().replaceFirst("\\.[^.]*$", "");
					break;
				case MediaStore.Video.Media.MIME_TYPE:
					row[k] = "video/*";
					break;
				case MediaStore.Video.Media.SIZE:
					row[k] = f.length();
					break;
				default:
					break;
				}
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
